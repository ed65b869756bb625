/*
 * Custom FrameLayout that splits a camera screen into a large content area and a control band, and
 * places each named child by hand. The constructors build a fill paint and, when XML attributes
 * are given, parseAttrs reads the child ids. onAttachedToWindow turns those ids into view
 * references, which onLayout needs. onLayout picks portrait or landscape from its bounds, gives
 * four fifths of the long side to the content and line views, positions buttons and labels in the
 * remaining fifth, and records that band in backgroundRect, which onDraw then fills.
 */
package org.apache.cordova.cammer.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yondor.yondorstudenthwapp.R;
import com.yondor.yondorstudenthwapp.util.DebugUtil;

import org.apache.cordova.cammer.CameraCapture;

public class OCRCameraLayout extends FrameLayout {

    /**
     * Values accepted by setOrientation; the field defaults to ORIENTATION_PORTRAIT.
     */
    public static int ORIENTATION_HORIZONTAL = 1;
    public static int ORIENTATION_PORTRAIT = 0;


    /**
     * Resource ids read by parseAttrs; each is -1 when its attribute is absent, and 0 when the
     * layout is built through the one-argument constructor, which never calls parseAttrs.
     */
    private int contentViewId;
    private int centerViewId;
    private int leftDownViewId;
    private int rightUpViewId;
    private int topCloseViewId;
    private int lineViewId;
    private int takeAllViewId;
    private int takeSingleViewId;
    private int checkSpotViewId;
    private int checkSpotView2Id;
    private int lightViewId;
    private int demonBtnViewId;
    private int videoPlayViewId;
    private int videoPlayBoxViewId;

    /**
     * Views found by onAttachedToWindow from the ids above; an id with no matching descendant
     * leaves its field null.
     */
    private View contentView;
    private View centerView;
    private View rightUpView;
    private View leftDownView;
    private View lineView;
    private TextView takeAllView;
    private TextView takeSingleView;
    private TextView checkSpotView;
    private TextView checkSpotView2;
    private View lightView;
    private View topCloseView;
    private View demonBtnView;
    private View videoPlayView;
    private View videoPlayBoxView;

    /**
     * Control band computed in onLayout and painted in onDraw; it stays empty until the first
     * layout pass.
     */
    private Rect backgroundRect;
    private Paint paint;
    private int orientation = ORIENTATION_PORTRAIT;


    public OCRCameraLayout(Context context) {
        super(context);
        // A ViewGroup skips onDraw by default; clearing this flag lets onDraw paint
        // backgroundRect.
        setWillNotDraw(false);
        backgroundRect = new Rect();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // Alpha is 0, so the band is filled fully transparent.
        paint.setColor(Color.argb(0, 0, 0, 0));
    }

    public OCRCameraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setWillNotDraw(false);
        backgroundRect = new Rect();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(0, 0, 0, 0));
        parseAttrs(attrs);
    }

    public OCRCameraLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        backgroundRect = new Rect();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(0, 0, 0, 0));
        parseAttrs(attrs);
    }


    /**
     * Stores the mode and requests a new layout only when the value actually changes, so repeated
     * calls with the same value do nothing.
     */
    public void setOrientation(int orientation) {
        if (this.orientation == orientation) {
            return;
        }
        this.orientation = orientation;
        requestLayout();
    }

    private void parseAttrs(AttributeSet attrs) {
        // An absent attribute yields -1.
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.OCRCameraLayout, 0, 0);
        // The finally block recycles the TypedArray even if a lookup throws.
        try {
            contentViewId = ta.getResourceId(R.styleable.OCRCameraLayout_contentView, -1);  //上半部
            centerViewId = ta.getResourceId(R.styleable.OCRCameraLayout_centerView, -1);     //拍摄图标
            leftDownViewId = ta.getResourceId(R.styleable.OCRCameraLayout_leftDownView, -1);  //相册
            rightUpViewId = ta.getResourceId(R.styleable.OCRCameraLayout_rightUpView, -1);   //取消
            topCloseViewId = ta.getResourceId(R.styleable.OCRCameraLayout_topCloseView, -1);  //X关闭
            lineViewId = ta.getResourceId(R.styleable.OCRCameraLayout_lineView, -1);          //中框线
            takeAllViewId = ta.getResourceId(R.styleable.OCRCameraLayout_takeAllView, -1);     //单页拍摄
            takeSingleViewId = ta.getResourceId(R.styleable.OCRCameraLayout_takeSingleView, -1);   //连续拍摄
            checkSpotViewId = ta.getResourceId(R.styleable.OCRCameraLayout_checkSpotView, -1);     //提示语
            checkSpotView2Id = ta.getResourceId(R.styleable.OCRCameraLayout_checkSpotView2, -1);   //提示语
            lightViewId = ta.getResourceId(R.styleable.OCRCameraLayout_lightView, -1);    // 灯光
            demonBtnViewId = ta.getResourceId(R.styleable.OCRCameraLayout_demonBtnView, -1);   //教学演示入口按钮
            videoPlayViewId = ta.getResourceId(R.styleable.OCRCameraLayout_videoPlayView, -1);   //教学演示视频按钮
            videoPlayBoxViewId = ta.getResourceId(R.styleable.OCRCameraLayout_videoPlayBoxView, -1);   //教学演示窗口按钮
        } finally {
            ta.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Must run before the first onLayout, which dereferences contentView, leftDownView and
        // rightUpView without null checks, so those three children are required.
        contentView = findViewById(contentViewId);
        if (centerViewId != -1) {
            centerView = findViewById(centerViewId);
        }
        leftDownView = findViewById(leftDownViewId);
        rightUpView = findViewById(rightUpViewId);
        topCloseView = findViewById(topCloseViewId);
        lineView = findViewById(lineViewId);
        takeAllView = findViewById(takeAllViewId);
        takeSingleView = findViewById(takeSingleViewId);
        checkSpotView = findViewById(checkSpotViewId);
        checkSpotView2 = findViewById(checkSpotView2Id);
        lightView = findViewById(lightViewId);
        demonBtnView = findViewById(demonBtnViewId);
        videoPlayView = findViewById(videoPlayViewId);
        videoPlayBoxView = findViewById(videoPlayBoxViewId);
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.i("CameraView@onLayout拍照视图信息位置", "boolean changed:" + changed +
                "int left:" + left +
                "int top:" + top +
                "int right:" + right +
                "int bottom:" + bottom);
        int w = this.getWidth();
        int h = this.getHeight();
        Log.i("OCRCameraLayout@onLayout屏幕的w,h",
                "int width:" + w +
                        "int height:" + h);
        // leftDownView's left margin is reused below as the inset for topCloseView and
        // demonBtnView, and in landscape as topCloseView's top offset.
        ViewGroup.MarginLayoutParams leftParams = (ViewGroup.MarginLayoutParams) leftDownView.getLayoutParams();
        ViewGroup.MarginLayoutParams rightParams = (ViewGroup.MarginLayoutParams) rightUpView.getLayoutParams();
        // Portrait is chosen when the right edge is less than the bottom edge in parent
        // coordinates, which for a view at the origin means taller than wide.
        if (right < bottom) {
            DebugUtil.i("OCRCameraLayou@onLayout竖屏", "r<b");
            // Example: h = 2000 gives largeH = 1600 for the content and smallH = 400 for the
            // control band below it.
            int largeH = h * 4 / 5;
            int smallH = h - largeH;

            DebugUtil.i("OCRCameraLayout@onLayout图片预览的尺寸", "left:" + left + "top:" + top + "right:" + right + "bottom:" + bottom + "contentHeight:" + largeH);
            // The content spans the passed-in left, top and right but ends at largeH, which comes
            // from this view's own height; from here on the left and top parameters are reused as
            // scratch coordinates.
            contentView.layout(left, top, right, largeH);

            if (lineView != null) {
                lineView.layout(left, top, right, largeH);
            }

            backgroundRect.left = 0;
            backgroundRect.top = largeH;
            backgroundRect.right = w;
            backgroundRect.bottom = h;
            if (centerView != null) {
                left = (w - centerView.getMeasuredWidth()) / 2;
                // Integer division runs before the multiply: with smallH 400 and a 200 px tall
                // centerView, (400-200)/3 = 66, times 2 = 132, so top = 1732, about two thirds
                // down the free space; with w 1080 and a width of 200, left = 440.
                top = largeH + (smallH - centerView.getMeasuredHeight()) / 3 * 2;
                Log.i("OCRCameraLayout@onLayout可拍摄的尺寸", "left:" + left + "top:" + top + "left + centerView.getMeasuredWidth():" + (left + centerView.getMeasuredWidth()) + "top + centerView.getMeasuredHeight():" + (top + centerView.getMeasuredHeight()));
                centerView.layout(left, top, left + centerView.getMeasuredWidth(), top + centerView.getMeasuredHeight());
            }

            // leftDownView sits at its left margin and rightUpView at its right margin, both on
            // the same two-thirds line as centerView.
            left = leftParams.leftMargin;
            top = largeH + (smallH - leftDownView.getMeasuredHeight()) / 3 * 2;
            leftDownView.layout(left, top, left + leftDownView.getMeasuredWidth(), top + leftDownView.getMeasuredHeight());

            left = w - rightUpView.getMeasuredWidth() - rightParams.rightMargin;
            top = largeH + (smallH - rightUpView.getMeasuredHeight()) / 3 * 2;
            rightUpView.layout(left, top, left + rightUpView.getMeasuredWidth(), top + rightUpView.getMeasuredHeight());

            // This block also lays out lightView, and the non-single branch uses centerView and
            // every mode, hint, demo and video view without null checks, so whenever topCloseView
            // exists those views are required.
            if (topCloseView != null) {
                // lightView hugs the right edge just above largeH, overlapping the bottom of the
                // content area.
                left = w - lightView.getMeasuredWidth();
                top = largeH - lightView.getMeasuredHeight();
                lightView.layout(left, top, left + lightView.getMeasuredWidth(), top + lightView.getMeasuredHeight());

                left = leftParams.leftMargin;
                // Fixed offsets such as 40 here and 10 and 65 below are raw pixels and do not
                // scale with screen density.
                top = 40;
                topCloseView.layout(left, top, left + topCloseView.getMeasuredWidth(), top + topCloseView.getMeasuredHeight());

                // The two mode labels, their hint texts and the demo and video views are placed
                // only when CameraCapture.isSingle is false; otherwise they keep whatever bounds
                // they had before.
                if (!CameraCapture.isSingle) {
                    left = (w - centerView.getMeasuredWidth()) / 4;
                    top = largeH + (smallH - centerView.getMeasuredHeight()) / 6;
                    // With w 1080 and centerView 200 wide, takeAllView starts at 880/4 = 220 and
                    // takeSingleView at 220*3 = 660; with smallH 400, both tops are 1600 + 200/6 =
                    // 1633.
                    takeAllView.layout(left, top, left + takeAllView.getMeasuredWidth(), top + takeAllView.getMeasuredHeight());

                    left = (w - centerView.getMeasuredWidth()) / 4 * 3;
                    top = largeH + (smallH - centerView.getMeasuredHeight()) / 6;
                    takeSingleView.layout(left, top, left + takeSingleView.getMeasuredWidth(), top + takeSingleView.getMeasuredHeight());

                    left = (w - centerView.getMeasuredWidth()) / 4+65;
                    top = largeH + (smallH - centerView.getMeasuredHeight()) / 5;
                    // Each hint sits 65 px right of its label and slightly lower, because /5 gives
                    // 40 against the labels' 33 in the example above.
                    checkSpotView.layout(left, top, left + checkSpotView.getMeasuredWidth(), top + checkSpotView.getMeasuredHeight());


                    left = (w - centerView.getMeasuredWidth()) / 4 * 3+65;
                    top = largeH + (smallH - centerView.getMeasuredHeight()) / 5;
                    checkSpotView2.layout(left, top, left + checkSpotView2.getMeasuredWidth(), top + checkSpotView2.getMeasuredHeight());


                    // demonBtnView is right-aligned, using leftDownView's left margin as its
                    // inset.
                    left = w - demonBtnView.getMeasuredWidth() - leftParams.leftMargin;
                    top = 10;
                    demonBtnView.layout(left, top, left + demonBtnView.getMeasuredWidth(), top + demonBtnView.getMeasuredHeight());

                    left = 0;
                    top = 0;
                    // videoPlayBoxView is pinned at the top-left at its measured size, and
                    // videoPlayView is centered vertically on the left edge over the full height,
                    // not just the content area.
                    videoPlayBoxView.layout(left, top, left + videoPlayBoxView.getMeasuredWidth(), top + videoPlayBoxView.getMeasuredHeight());

                    left = 0;
                    top = (h - videoPlayView.getMeasuredHeight()) / 2;
                    videoPlayView.layout(left, top, left + videoPlayView.getMeasuredWidth(), top + videoPlayView.getMeasuredHeight());

                }
            }

        } else {
            Log.i("OCRCameraLayou@onLayout横屏", "r>b");
            // Landscape mirrors the split along the width: w = 2000 gives a 1600 px content area
            // on the left and a 400 px control strip on the right; views laid out only in the
            // portrait branch are not repositioned here.
            int largeW = w * 4 / 5;
            int smallW = w - largeW;

            contentView.layout(left, top, largeW, h);

            if (lineView != null) {
                lineView.layout(left, top, largeW, h);
            }

            backgroundRect.left = largeW;
            backgroundRect.top = 0;
            backgroundRect.right = w;
            backgroundRect.bottom = h;
            if (centerView != null) {
                // Centered horizontally within the strip and vertically over the full height.
                left = largeW + (smallW - centerView.getMeasuredWidth()) / 2;
                top = (h - centerView.getMeasuredHeight()) / 2;
                centerView.layout(left, top, left + centerView.getMeasuredWidth(), top + centerView.getMeasuredHeight());
            }

            // leftDownView goes to the bottom of the strip above its bottom margin and rightUpView
            // to the top below its top margin, both centered across the strip.
            left = largeW + (smallW - leftDownView.getMeasuredWidth()) / 2;
            top = h - leftDownView.getMeasuredHeight() - leftParams.bottomMargin;
            leftDownView.layout(left, top, left + leftDownView.getMeasuredWidth(), top + leftDownView.getMeasuredHeight());

            left = largeW + (smallW - rightUpView.getMeasuredWidth()) / 2;
            top = rightParams.topMargin;
            rightUpView.layout(left, top, left + rightUpView.getMeasuredWidth(), top + rightUpView.getMeasuredHeight());

            // topCloseView sits 50 px from the left, with leftDownView's left margin as its top
            // offset.
            left = 50;
            top = leftParams.leftMargin;
            if (topCloseView != null) {
                topCloseView.layout(left, top, left + topCloseView.getMeasuredWidth(), top + topCloseView.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Runs before the children are drawn, so the band fill lies beneath the buttons.
        super.onDraw(canvas);
        canvas.drawRect(backgroundRect, paint);
    }

}
