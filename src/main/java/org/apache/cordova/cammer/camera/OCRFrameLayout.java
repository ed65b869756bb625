/*
 * ViewGroup that stacks every child over its full area. onMeasure sizes itself to the incoming
 * spec sizes and measures each child against them, then onLayout gives each child the rectangle
 * from 0,0 to its own width and height.
 */
package org.apache.cordova.cammer.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class OCRFrameLayout extends ViewGroup {


    public OCRFrameLayout(Context context) {
        super(context);
    }

    public OCRFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttrs(attrs);
    }

    public OCRFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttrs(attrs);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for(int i = 0; i < getChildCount(); i++){
            View child = getChildAt(i);
            // Child bounds are relative to this view, so r-l by b-t covers it exactly wherever it
            // sits in its parent.
            child.layout(0,0,r-l,b-t);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int iCount = getChildCount();
        int iWidth = MeasureSpec.getSize(widthMeasureSpec);
        int iHeight = MeasureSpec.getSize(heightMeasureSpec);
        for(int i = 0; i<iCount; i++) {
            View child = getChildAt(i);
            // These specs act as the parent's specs, so a match_parent child gets exactly the full
            // size and a wrap_content child at most that size, less padding.
            measureChild(child,MeasureSpec.makeMeasureSpec(iWidth,MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(iHeight,MeasureSpec.EXACTLY));
        }
        // resolveSize returns the spec size here in every mode, because iWidth and iHeight already
        // equal it.
        setMeasuredDimension(resolveSize(iWidth, widthMeasureSpec),
                resolveSize(iHeight, heightMeasureSpec));
    }

    private void parseAttrs(AttributeSet attrs) {

    }
}
