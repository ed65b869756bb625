/*
 * Stacks the camera preview and a MaskView in one FrameLayout, with the mask on top. Start, stop
 * and orientation are forwarded to the ICameraControl, which is always a Camera1Control.
 * takePicture() takes the camera's JPEG and works out the turn from the preview rotation and the
 * shot orientation in the Orientation singleton. It then decodes, turns, saves and reports the
 * bitmap on a new thread.
 */
package org.apache.cordova.cammer.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import org.apache.cordova.cammer.Orientation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The live camera preview, with the card mask over it for the card content types.
 */
public class CameraView extends FrameLayout {

    public interface OnTakePictureCallback {
        void onPictureTaken(Bitmap bitmap);
    }

    private final ICameraControl cameraControl;
    private final MaskView maskView;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cameraControl = new Camera1Control(context);
        // Added first, so the preview draws below the mask.
        addView(cameraControl.getDisplayView());
        maskView = new MaskView(context, null);
        // Hidden until a card mask type is set.
        maskView.setVisibility(View.INVISIBLE);
        addView(maskView);
    }

    public ICameraControl getCameraControl() {
        return cameraControl;
    }

    public void setOrientation(int orientation) {
        cameraControl.setDisplayOrientation(orientation);
    }

    public void setMaskType(int maskType) {
        maskView.setMaskType(maskType);
        // Type 0 has no frame to show, so the view is hidden instead of drawing nothing.
        maskView.setVisibility(maskType == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    public void start() {
        cameraControl.start();
    }

    public void stop() {
        cameraControl.stop();
    }

    /**
     * Writes the shot to file as a JPEG, turned as the preview shows it and back by the device's
     * quarter turn when it was taken, then hands the turned bitmap over on a worker thread.
     */
    public void takePicture(final File file, final OnTakePictureCallback callback) {
        cameraControl.takePicture(new ICameraControl.OnTakePictureCallback() {
            @Override
            public void onPictureTaken(final byte[] jpeg) {
                // Read when the shot arrives, not when takePicture() was called. With the sensor
                // at 90, the screen at 0 and a shot orientation of 0, degrees is 90. The result
                // can be negative: 90 - 180 = -90 turns the bitmap counterclockwise.
                final int degrees = cameraControl.getRotation()
                        - Orientation.getSingle().take_Picture_Orientation;
                // Decoding, turning and writing a full-size JPEG runs off the thread that
                // delivered it. The callback is therefore also called on this worker thread, and
                // receivers must post any UI work to the main thread themselves.
                new Thread() {
                    @Override
                    public void run() {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                        // Any multiple of 360, including -360, skips the copy; other quarter turns
                        // build a turned copy.
                        if (degrees % 360 != 0) {
                            Matrix matrix = new Matrix();
                            matrix.postRotate(degrees);
                            // filter set to true smooths the pixels; for a quarter turn the size
                            // just swaps, so 400x300 becomes 300x400.
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                    matrix, true);
                        }
                        try {
                            // Written at quality 100 to the given file, replacing what was there.
                            FileOutputStream out = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();
                        } catch (IOException e) {
                            // A failed write is only logged, and the callback below still receives
                            // the bitmap.
                            e.printStackTrace();
                        }
                        callback.onPictureTaken(bitmap);
                    }
                }.start();
            }
        });
    }
}
