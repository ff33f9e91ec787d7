/*
 * Frame layout that measures normally and then forces its height to its measured width, so a cell
 * 200 pixels wide is also 200 pixels tall.
 */
package com.syledor.tapatalkpro.photo_selector.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout{

    public SquareFrameLayout(Context context, AttributeSet atts) {
        super(context, atts);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children were measured against the original height spec in the super call; only this
        // view's own size is squared.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());

    }
}
