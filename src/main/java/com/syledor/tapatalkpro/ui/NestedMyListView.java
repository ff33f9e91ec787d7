/*
 * Makes a ListView take part in nested scrolling by forwarding every NestedScrollingChild call to
 * a single NestedScrollingChildHelper. That helper is what lets a nested-scrolling parent receive
 * this list's scroll and fling events. Nested scrolling is switched on in the three-argument
 * constructor. Starting and stopping a nested scroll always use the touch scroll type. All six
 * scroll-bar measurement methods return 0, so the framework gets no extent, offset or range in
 * either direction.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

public class NestedMyListView extends ListView implements NestedScrollingChild {
    /**
     * This helper holds the enabled flag and the link to the parent, and each nested-scroll method
     * here just forwards to it.
     */
    public final NestedScrollingChildHelper nestedHelper = new NestedScrollingChildHelper(this);

    public NestedMyListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two-argument constructor reaches this one with 0 as the default style attribute.
     */
    public NestedMyListView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return this.nestedHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return this.nestedHelper.isNestedScrollingEnabled();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // A nested scroll still in progress is stopped before the flag changes, so the parent is
        // not left waiting for its end.
        // stop a running nested scroll before the flag changes
        this.nestedHelper.setNestedScrollingEnabled(enabled);
    }

    /**
     * The axes argument is passed through, but the scroll type is fixed to TYPE_TOUCH, so this
     * method never starts a non-touch nested scroll.
     */
    @Override
    public boolean startNestedScroll(int axes) {
        return this.nestedHelper.startNestedScroll(axes, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void stopNestedScroll() {
        this.nestedHelper.stopNestedScroll(ViewCompat.TYPE_TOUCH);
    }

    /**
     * This and the next five overrides return 0, so scroll-bar drawing gets no size or position
     * for either axis.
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
