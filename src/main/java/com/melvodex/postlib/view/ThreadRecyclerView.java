/*
 * A RecyclerView that answers upward-scroll checks from the first item's position, and ignores
 * focus and on-screen requests from children tagged to prevent auto-scrolling.
 */
package com.melvodex.postlib.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ThreadRecyclerView extends RecyclerView {
    public ThreadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThreadRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public boolean canScrollVertically(int direction) {

        // check if scrolling up
        if (direction == -1)
        {

            final boolean topMostChildOnTop;
            // While the item at position 0 is laid out, the list can scroll up only if that item's
            // top is not at 0; when that item is off screen, the default check applies.
            if (this.getLayoutManager().findViewByPosition(0) != null) {
                topMostChildOnTop = this.getLayoutManager().findViewByPosition(0).getTop() == 0;

                return !topMostChildOnTop;
            }

        }
        return super.canScrollVertically(direction);
    }

    @Override
    public void requestChildFocus(View child, View focused) {

        // A child whose tag reads "preventautoscroll", ignoring case, does not pass the focus
        // request on, so the list does not scroll to it.
        if(child.getTag()!=null && child.getTag().toString().equalsIgnoreCase(("preventautoscroll")))return;
        super.requestChildFocus(child, focused);
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {

        // Returning false reports that no scroll was done for such a child.
        if(child.getTag()!=null && child.getTag().toString().equalsIgnoreCase(("preventautoscroll")))return false;

        return super.requestChildRectangleOnScreen(child, rectangle, immediate);
    }
}
