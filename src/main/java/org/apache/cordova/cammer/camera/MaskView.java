/*
 * Draws a translucent shade over the whole view except a centred card-shaped frame, then outlines
 * that frame in white. The frame is computed from the view's current size at every draw, so it
 * follows layout changes. The static cardFrame() and drawMask() are shared with the crop overlay,
 * so the camera and crop screens show the same frame and shading.
 */
package org.apache.cordova.cammer.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shades all but a card-shaped frame in its middle: mask types 1 and 2 (ID card front and back)
 * and 11 (bank card). Type 0 has no frame.
 */
public class MaskView extends View {
    /** Width over height of an ID-1 card (85.6 mm by 54 mm), the size of ID and bank cards. */
    public static final float CARD_RATIO = 85.6f / 54f;

    /**
     * Static and shared by every instance and by the static drawMask() callers.
     */
    private static final Paint SHADE_PAINT = new Paint();
    private static final Paint FRAME_PAINT = new Paint();

    static {
        // Alpha 150 of 255 darkens the preview without hiding it.
        SHADE_PAINT.setColor(Color.argb(150, 0, 0, 0));
        FRAME_PAINT.setColor(Color.WHITE);
        FRAME_PAINT.setStyle(Paint.Style.STROKE);
        FRAME_PAINT.setStrokeWidth(4);
    }

    private int maskType;

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMaskType() {
        return maskType;
    }

    public void setMaskType(int maskType) {
        this.maskType = maskType;
        invalidate();
    }

    public Rect getFrameRect() {
        // Type 0 gives an empty Rect at the origin. Every other type gives the same card frame, so
        // types 1, 2 and 11 only differ in name here.
        return maskType == 0 ? new Rect() : cardFrame(getWidth(), getHeight());
    }

    /** The largest card-shaped frame within nine tenths of a width by height area, centred. */
    public static Rect cardFrame(int width, int height) {
        // Width is capped by 90% of the width, or by 90% of the height times the card ratio. For a
        // 1000x1000 view: min(900, 1426.7) = 900, height 900 / 1.585 = 567, left 50, top 216.
        int frameWidth = (int) Math.min(width * 0.9f, height * 0.9f * CARD_RATIO);
        int frameHeight = (int) (frameWidth / CARD_RATIO);
        int left = (width - frameWidth) / 2;
        int top = (height - frameHeight) / 2;
        return new Rect(left, top, left + frameWidth, top + frameHeight);
    }

    /** Shades the canvas outside frame and outlines frame. */
    public static void drawMask(Canvas canvas, RectF frame) {
        canvas.save();
        // DIFFERENCE cuts the frame out of the clip, so drawPaint shades only the surround. save
        // and restore stop that clip from hiding the outline drawn next.
        canvas.clipRect(frame, Region.Op.DIFFERENCE);
        canvas.drawPaint(SHADE_PAINT);
        canvas.restore();
        // The 4-pixel stroke straddles the frame's edges, half inside and half outside.
        canvas.drawRect(frame, FRAME_PAINT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (maskType != 0) {
            drawMask(canvas, new RectF(getFrameRect()));
        }
    }
}
