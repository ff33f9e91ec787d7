/*
 * Click handler for one breadcrumb entry that reports the position fixed at construction to the
 * listener of its BreadcrumbViewHolder.
 */
package app.forum.viewholder;

import android.view.View;

import app.ui.callback.PositionListener;

public class BreadcrumbClickListener implements View.OnClickListener {

    public final BreadcrumbViewHolder holder;
    public final int position;

    public BreadcrumbClickListener(BreadcrumbViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    /**
     * holder.listener must implement PositionListener; otherwise this cast throws
     * ClassCastException on every click.
     */
    @Override
    public void onClick(View v) {
        ((PositionListener) holder.listener).onPositionChanged(position);
    }
}
