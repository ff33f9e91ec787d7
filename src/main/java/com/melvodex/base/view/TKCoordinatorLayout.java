/*
 * Lets a CoordinatorLayout report its vertical scrollability from the first RecyclerView among its
 * measured children. onMeasureChild measures each child with its margins and keeps the first
 * RecyclerView it meets in recyclerView. canScrollVertically then answers from that list instead
 * of from the layout itself.
 */
package com.melvodex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

public class TKCoordinatorLayout extends CoordinatorLayout {
    public RecyclerView recyclerView;

    public TKCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TKCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if(recyclerView != null) {
            // For upward checks (direction -1) with the first item laid out, the answer is whether
            // its top has moved off 0: top -30 gives true, top 0 gives false; if item 0 is not
            // attached, the list itself decides.
            if (direction == -1 && recyclerView.getLayoutManager() != null) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                View mChild = layoutManager.findViewByPosition(0);
                if (mChild != null) {
                    return mChild.getTop() != 0;
                }
            }
            return recyclerView.canScrollVertically(direction);
        } else {
            return super.canScrollVertically(direction);
        }
    }

    @Override
    public void onMeasureChild(View child, int parentWidthMeasureSpec,
                                  int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed,
                parentHeightMeasureSpec, heightUsed);
        // Only the first RecyclerView is captured; it is never cleared here, and the public field
        // can also be set directly.
        if (recyclerView == null) {
            if (child instanceof RecyclerView) {
                recyclerView = (RecyclerView) child;
            }
        }
    }
}
