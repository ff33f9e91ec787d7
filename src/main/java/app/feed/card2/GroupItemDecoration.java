/*
 * Adds 12dp of vertical spacing around rows: a top inset on the first row only, and a bottom inset
 * on every row except the last. With three rows, row 0 gets top 12 and bottom 12, row 1 gets 0 and
 * 12, and row 2 gets 0 and 0. The holder is used only for its context.
 */
package app.feed.card2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.forum.cache.AppUtils;

public class GroupItemDecoration extends RecyclerView.ItemDecoration {
    public final GroupCardViewHolder holder;

    public GroupItemDecoration(GroupCardViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A view being removed can report -1. It then gets no top inset and a 12dp bottom, unless
        // the adapter is empty, where -1 equals count minus one and the bottom is 0.
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.top = AppUtils.dpToPx(holder.itemView.getContext(), 12.0F);
        }else {
            outRect.top = 0;
        }

        if (position == parent.getAdapter().getItemCount() -1) {
            outRect.bottom = 0;
        }else {
            outRect.bottom = AppUtils.dpToPx(holder.itemView.getContext(), 12.0F);
        }
    }
}
