/*
 * A LinearLayout that, when collapsing is switched on, cuts its measured height down to a limit
 * worked out from the screen size, so long content is shown shortened. The constructor sets
 * maxHeight once from the display. toggle and disableCollapsing change collapsingEnabled and
 * trigger a new measure. onMeasure then decides whether the view is collapsed and reports that to
 * the listener. Collapsing starts switched off.
 */
package com.melvodex.postlib.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;

import app.forum.cache.AppUtils;

import com.melvodex.postlib.R;

public class TKCollapsingableLinearLayout extends LinearLayout {

    public boolean collapsed;
    public int maxHeight;
    public ExpandListener collapsingListener;
    public boolean collapsingEnabled = false;

    public TKCollapsingableLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The view's context must be an Activity, since it is cast to one to read the display size.
     */
    public TKCollapsingableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayMetrics dimension = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dimension);

        // height kept free around the collapsed content
        int otherHeight = 0;
        try {
            TypedValue tv = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                // Example at density 2 with a 56 dp action bar: 112 + 108 + 64 = 284 px here, plus
                // 88 on the next line, 372 px in all. If the attribute does not resolve or an
                // exception is thrown, nothing is reserved.
                otherHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics())+ AppUtils.dpToPxRounded(context, 54.0F)+
                        AppUtils.dpToPxRounded(context, 32.0F);
                otherHeight += AppUtils.dpToPxRounded(context, 44.0F);
            }
        } catch (Exception e) {
        }

        // Uses the height in portrait and the width otherwise; with a 1920 px tall portrait screen
        // and 372 px reserved, maxHeight is 1548.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            maxHeight = dimension.heightPixels - otherHeight;
        } else {
            maxHeight = dimension.widthPixels - otherHeight;
        }
    }

    public void disableCollapsing() {
        // Only re-measures when the state actually changes.
        if (collapsingEnabled) {
            collapsingEnabled = false;
            requestLayout();
        }
    }

    /**
     * Flips collapsing on or off and measures again.
     */
    public void toggle() {
        collapsingEnabled = !collapsingEnabled;
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A maxHeight of zero or less turns clamping off even while collapsing is enabled.
        if (maxHeight > 0 && collapsingEnabled) {
            int collapsablePosition = getResources().getDimensionPixelOffset(R.dimen.quote_code_deviation);
            // The content must exceed the limit by more than the dimension before it is cut: with
            // a limit of 1548 and a dimension of 40, a height of 1700 collapses to 1548, while
            // 1580 stays at full height.
            if ((collapsablePosition + maxHeight) < getMeasuredHeight()) {
                collapsed = true;
                setMeasuredDimension(getMeasuredWidth(), maxHeight);
            } else {
                collapsed = false;
            }
        } else {
            collapsed = false;
        }
        // The listener hears the state on every measure pass, even when it did not change.
        ExpandListener listener = collapsingListener;
        if (listener != null) {
            listener.onExpandStateChanged(collapsed);
        }
    }

    /**
     * Takes effect at the next measure; no layout is requested here.
     */
    public void setMaxHeightWhenCollapsing(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setOnCollapsingListener(ExpandListener listener) {
        this.collapsingListener = listener;
    }

    public interface ExpandListener {
        void onExpandStateChanged(boolean isCollapsing);
    }
}
