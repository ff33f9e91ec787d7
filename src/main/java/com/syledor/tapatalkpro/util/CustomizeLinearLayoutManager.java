/*
 * Extends the standard linear RecyclerView layout manager so that any Exception thrown during a
 * layout pass is caught and its stack trace printed, while Errors still propagate. Every
 * constructor passes its arguments straight to LinearLayoutManager.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomizeLinearLayoutManager extends LinearLayoutManager {
    public CustomizeLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Layout failures are logged instead of crashing the list.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The orientation is one of the LinearLayoutManager orientation constants, and reverseLayout
     * set to true lays items out starting from the end.
     */
    public CustomizeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CustomizeLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
