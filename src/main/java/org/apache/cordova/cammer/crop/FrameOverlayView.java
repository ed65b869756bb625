/*
 * Keeps one RectF in view coordinates that the user moves or resizes by touch, and that the crop
 * screen reads through getFrameRect(). The frame is reset on every size change: to the card frame
 * shared with MaskView after setTypeWide(), otherwise to the middle three quarters of the width
 * and half of the height. A touch picks a corner grip first, then the interior. Moves are clamped
 * to the view, and corner drags keep opposite edges at least two grips apart.
 * setOrintationChange() swaps the frame's width and height about its centre when ORITATION crosses
 * between upright and sideways.
 */
package org.apache.cordova.cammer.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.apache.cordova.cammer.camera.MaskView;

/**
 * The frame the user drags over the picture: a touch inside moves it, a touch near a corner drags
 * that corner. It stays within the view and is never smaller than two corner grips.
 */
public class FrameOverlayView extends View {
    /** The device's quarter turn; setOrintationChange() turns the frame to match it. */
    public int ORITATION = 0;

    /**
     * Drag states are NONE, a corner index 0 to 3, or MOVE for the whole frame; MOVE is 4 so it
     * can't clash with a corner.
     */
    private static final int NONE = -1;
    private static final int MOVE = 4;

    private final RectF frameRect = new RectF();
    /**
     * Corner hit distance of 24 dp in pixels, and twice this is the smallest side. At density 2
     * the grip is 48 px, so the frame is always at least 96 px wide and high.
     */
    private final float grip;
    /**
     * Set once by setTypeWide(); every later reset keeps using the card frame.
     */
    private boolean wide;
    /**
     * Whether the frame is currently swapped for a sideways device; cleared whenever the frame
     * resets.
     */
    private boolean turned;
    private int dragging = NONE;
    /**
     * The previous touch point; MOVE offsets the frame by the difference from it.
     */
    private float lastX;
    private float lastY;

    public FrameOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grip = 24 * getResources().getDisplayMetrics().density;
    }

    public Rect getFrameRect() {
        Rect rect = new Rect();
        // Rounded to whole pixels into a new Rect each call, so callers can't change the frame
        // through it.
        frameRect.round(rect);
        return rect;
    }

    /** A wide card-shaped frame, the bank card's. */
    public void setTypeWide() {
        wide = true;
        // Resets at once, discarding a frame the user moved. Before layout the size is 0, and the
        // first size change rebuilds the frame anyway.
        resetFrame();
    }

    public void setOrintationChange() {
        // Only sideways versus upright matters: 90 and 270 are sideways, and every other value
        // counts as upright.
        boolean turn = ORITATION == 90 || ORITATION == 270;
        if (turn != turned) {
            turned = turn;
            // Width and height swap about the centre: an 800x500 frame centred at (500,600)
            // becomes 500x800, spanning (250,200)-(750,1000).
            float halfWidth = frameRect.height() / 2;
            float halfHeight = frameRect.width() / 2;
            frameRect.set(frameRect.centerX() - halfWidth, frameRect.centerY() - halfHeight,
                    frameRect.centerX() + halfWidth, frameRect.centerY() + halfHeight);
            // Trims the swapped frame to the view when it now pokes out; the frame isn't shifted
            // back, so it can shrink. With no overlap at all, the RectF is left unchanged.
            frameRect.intersect(0, 0, getWidth(), getHeight());
        }
        invalidate();
    }

    private void resetFrame() {
        turned = false;
        if (wide) {
            frameRect.set(MaskView.cardFrame(getWidth(), getHeight()));
        } else {
            // The default frame runs from 1/8 to 7/8 across and from 1/4 to 3/4 down; on 800x1200
            // that is (100,300)-(700,900).
            frameRect.set(getWidth() / 8f, getHeight() / 4f, getWidth() * 7 / 8f, getHeight() * 3 / 4f);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any size change, including a screen rotation, discards the user's frame.
        resetFrame();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Corners win over the interior, so a touch near a corner inside the frame resizes
                // it rather than moving it.
                dragging = cornerAt(x, y);
                if (dragging == NONE && frameRect.contains(x, y)) {
                    dragging = MOVE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == MOVE) {
                    // The step is clamped so no edge leaves the view: with left at 30 and a drag
                    // of -50, dx becomes -30 and the frame stops at 0.
                    float dx = Math.max(-frameRect.left, Math.min(x - lastX, getWidth() - frameRect.right));
                    float dy = Math.max(-frameRect.top, Math.min(y - lastY, getHeight() - frameRect.bottom));
                    frameRect.offset(dx, dy);
                } else if (dragging != NONE) {
                    // The finger is clamped to the view first, so the dragged edges stay inside
                    // it.
                    dragCorner(Math.max(0, Math.min(x, getWidth())), Math.max(0, Math.min(y, getHeight())));
                }
                invalidate();
                break;
            default:
                // Any other action, such as UP, CANCEL or a second pointer, ends the drag.
                dragging = NONE;
        }
        // Recorded for every event, so the first MOVE measures from the DOWN point.
        lastX = x;
        lastY = y;
        // Returns false for a touch outside the frame and its grips, which lets the event reach
        // views below; after UP it also returns false.
        return dragging != NONE;
    }

    /** Corners 0 to 3: top left, top right, bottom right, bottom left. */
    private int cornerAt(float x, float y) {
        float[] xs = {frameRect.left, frameRect.right, frameRect.right, frameRect.left};
        float[] ys = {frameRect.top, frameRect.top, frameRect.bottom, frameRect.bottom};
        // Checked in order, so where grips overlap on a small frame the lower index wins.
        for (int i = 0; i < 4; i++) {
            // The hit area is a square of twice the grip around each corner, not a circle.
            if (Math.abs(x - xs[i]) < grip && Math.abs(y - ys[i]) < grip) {
                return i;
            }
        }
        return NONE;
    }

    private void dragCorner(float x, float y) {
        float min = grip * 2;
        // Corners 0 and 3 own the left edge and 1 and 2 the right, and the moved edge stops min
        // short of the opposite one: with right at 500, min 96 and x at 450, left becomes 404.
        if (dragging == 0 || dragging == 3) {
            frameRect.left = Math.min(x, frameRect.right - min);
        } else {
            frameRect.right = Math.max(x, frameRect.left + min);
        }
        // Corners 0 and 1 own the top edge and 2 and 3 the bottom, with the same minimum.
        if (dragging == 0 || dragging == 1) {
            frameRect.top = Math.min(y, frameRect.bottom - min);
        } else {
            frameRect.bottom = Math.max(y, frameRect.top + min);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shades and outlines exactly as the camera screen's mask does.
        MaskView.drawMask(canvas, frameRect);
    }
}
