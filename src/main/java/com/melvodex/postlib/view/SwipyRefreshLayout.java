package com.melvodex.postlib.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The thread screen's pull-to-refresh container: pulling the list down past its top shows the
 * spinner and tells the listener (the served SwipeRefreshLayout does the gesture and the spinner).
 */
public class SwipyRefreshLayout extends SwipeRefreshLayout {

    /** Told when a pull asks for the content again. */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    /**
     * Only the XML-inflation constructor exists. The layout can be declared in a layout file but
     * not built in code from a Context alone.
     */
    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
