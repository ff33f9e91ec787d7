/*
 * A RecyclerView that rebinds every item after a configuration change, such as rotation, by
 * telling its current adapter that the whole data set changed.
 */
package com.syledor.tapatalkpro.util.tk;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class TkHorizontalRecyclerView extends RecyclerView {

    public TkHorizontalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // With no adapter attached there is nothing to rebind.
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }
}
