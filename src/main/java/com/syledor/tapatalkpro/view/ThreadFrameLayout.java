/*
 * A frame layout that reports vertical scrollability from a RecyclerView child instead of from
 * itself, so callers asking canScrollVertically get the list's answer. The child is picked up
 * during each layout pass, before the frame lays out its children.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public class ThreadFrameLayout extends FrameLayout {

    public RecyclerView mRecycler;

    public ThreadFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThreadFrameLayout(
            Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Before the first layout pass the field is null, so FrameLayout's own answer is used.
        if (mRecycler != null) {
            return mRecycler.canScrollVertically(direction);
        } else return super.canScrollVertically(direction);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // If several children are RecyclerViews, the last one wins. The field is not cleared when
        // none is found, so a removed list stays referenced.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                mRecycler = (RecyclerView) child;
            }
        }
        super.onLayout(changed, l, t, r, b);
    }
}
