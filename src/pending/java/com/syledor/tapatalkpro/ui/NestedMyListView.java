package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import e.j.i.f_2;
import e.j.i.g_2;
import e.j.i.r;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Scrolling is handed to the nested-scroll helper so a scrolling parent can follow this list.
 */
public class NestedMyListView extends ListView implements f_2 {
    public final g_2 nestedHelper = new g_2(this);

    public NestedMyListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedMyListView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        // Called from the constructor, so the helper's enabled flag is already true before the
        // first touch.
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.nestedHelper.a(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.nestedHelper.b(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.nestedHelper.c(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.nestedHelper.f(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return this.nestedHelper.i();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return this.nestedHelper.d;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // A nested scroll still in progress is stopped before the flag changes, so the parent is
        // not left waiting for its end.
        g_2 helper = this.nestedHelper;
        // stop a running nested scroll before the flag changes
        if (helper.d) {
            View view = helper.c;
            AtomicInteger idCounter = r.a;
            view.stopNestedScroll();
        }
        helper.d = enabled;
    }

    @Override
    public boolean startNestedScroll(int axes) {
        // The second argument 0 selects the touch scroll type in the helper.
        return this.nestedHelper.k(axes, 0);
    }

    @Override
    public void stopNestedScroll() {
        this.nestedHelper.l(0);
    }

    /**
     * Every scroll extent, offset and range reports 0, so the list draws no scrollbars of its own
     * and gives no scroll position through these methods.
     */
    @Override
    public int computeHorizontalScrollExtent() {
        return 0;
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return 0;
    }

    @Override
    public int computeHorizontalScrollRange() {
        return 0;
    }

    @Override
    public int computeVerticalScrollExtent() {
        return 0;
    }

    @Override
    public int computeVerticalScrollOffset() {
        return 0;
    }

    @Override
    public int computeVerticalScrollRange() {
        return 0;
    }
}
