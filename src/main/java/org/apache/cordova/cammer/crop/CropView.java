/*
 * Holds one bitmap and one Matrix that scales it to fit the view, centred. setFilePath() decodes a
 * subsampled copy set upright by its EXIF data. rotate() turns the bitmap itself and refits it.
 * crop() maps a frame from view coordinates back through the inverse matrix to bitmap pixels.
 * Every change to the bitmap or to the view's size ends in fit(), so the drawn picture and crop()
 * always share one matrix.
 */
package org.apache.cordova.cammer.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import org.apache.cordova.cammer.util.ImageUtil;

import java.io.IOException;

/**
 * Shows a picture fitted in the view, turns it, and cuts out the part under a frame given in the
 * view's coordinates.
 */
public class CropView extends View {
    /**
     * Always upright: turns are baked into the pixels, never into the matrix.
     */
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Decodes the picture at path, scaled down to about the screen and set upright by its EXIF. */
    public void setFilePath(String path) {
        // Cleared first, so a null path or a file that fails to decode leaves no picture and an
        // identity matrix.
        bitmap = null;
        if (path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size into outWidth and outHeight, without allocating
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // The longer screen side is used for both sides, so either screen orientation gets
            // enough pixels.
            int screenSide = Math.max(metrics.widthPixels, metrics.heightPixels);
            options.inSampleSize = ImageUtil.calculateInSampleSize(options, screenSide, screenSide);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
            try {
                // Turned in the bitmap itself, so crop() works in upright pixels. A file without
                // the tag reads as ORIENTATION_NORMAL, which is 0 degrees.
                int degrees = ImageUtil.exifToDegrees(new ExifInterface(path).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
                turn(degrees);
            } catch (IOException e) {
                // Unreadable EXIF data leaves the picture as it was decoded.
                e.printStackTrace();
            }
        }
        // Runs even without a picture, to reset the matrix and redraw.
        fit();
    }

    public void rotate(int degrees) {
        turn(degrees);
        fit();
    }

    private void turn(int degrees) {
        // Multiples of 360, including negative ones, skip the copy.
        if (bitmap == null || degrees % 360 == 0) {
            return;
        }
        Matrix rotation = new Matrix();
        rotation.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true);
    }

    /** The part of the picture under frame, at the picture's own resolution. */
    public Bitmap crop(Rect frame) {
        Matrix inverse = new Matrix();
        // Undoes the fit. For a 300x400 bitmap in a 600x1000 view the scale is min(2, 2.5) = 2 and
        // the offset is (0, 100), so the view frame (100,300)-(500,700) maps to the bitmap area
        // (50,100)-(250,300). A picture must be set before calling this.
        matrix.invert(inverse);
        RectF area = new RectF(frame);
        inverse.mapRect(area);
        Rect source = new Rect();
        area.round(source);
        // A frame wholly outside the picture returns null; a frame partly outside is cut to the
        // overlap.
        if (!source.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return null;
        }
        // A sub-bitmap at the picture's own resolution, with no scaling back to view size.
        return Bitmap.createBitmap(bitmap, source.left, source.top, source.width(), source.height());
    }

    private void fit() {
        matrix.reset();
        // Skipped until the view has a size; onSizeChanged() calls fit() again at that point.
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            // A uniform scale by the tighter side, which also enlarges a picture smaller than the
            // view; the translation then centres it.
            float scale = Math.min(getWidth() * 1f / bitmap.getWidth(), getHeight() * 1f / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
                    (getHeight() - bitmap.getHeight() * scale) / 2);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }
}
