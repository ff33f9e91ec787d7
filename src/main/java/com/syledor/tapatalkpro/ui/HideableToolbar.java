package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Holds the pull-to-refresh layout of the list screens. */
public final class HideableToolbar {

    /**
     * A SwipeRefreshLayout whose "can the list scroll up" answer comes from the screen, so pulling
     * refreshes only when the list is at its top. In a layout: {@code <view class="com.syledor.
     * tapatalkpro.ui.HideableToolbar$MultiSwipeRefreshLayout" .../>}.
     */
    public static class MultiSwipeRefreshLayout extends SwipeRefreshLayout {

        public interface ChildScrollCallback {
            boolean canChildScrollUp();
        }

        private ChildScrollCallback canChildScrollUp;

        public MultiSwipeRefreshLayout(Context context) {
            super(context);
        }

        public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Passing null goes back to the default check.
         */
        public void setCanChildScrollUp(ChildScrollCallback canChildScrollUp) {
            this.canChildScrollUp = canChildScrollUp;
        }

        @Override
        public boolean canChildScrollUp() {
            // With no callback, SwipeRefreshLayout's own check of its target view decides. A
            // callback that returns true blocks the pull.
            return canChildScrollUp != null ? canChildScrollUp.canChildScrollUp() : super.canChildScrollUp();
        }
    }
}
