/*
 * Adds vertical space between card groups, using the owning fragment's expandable manager and
 * adapter to find each row's group, child and group view type. Group type 0 or 3 gets space below
 * its last child, and group type 2 gets space above each child after its first. The first row of
 * the whole list also gets space on top.
 */
package app.directory.search.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.activity.R;

public class GroupSpacingDecoration extends RecyclerView.ItemDecoration {

    public final BaseExploreFragment fragment;

    public GroupSpacingDecoration(BaseExploreFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Views that are being removed can report NO_POSITION; they get no offset.
        int itemPosition = parent.getChildAdapterPosition(view);
        if (itemPosition == RecyclerView.NO_POSITION) return;
        int group = fragment.groupPositionOf(itemPosition);
        int child = RecyclerViewExpandableItemManager.getPackedPositionChild(fragment.expandableManager.getExpandablePosition(itemPosition));
        int viewType = fragment.adapter.getGroupItemViewType(group);

        if (viewType == 0) {
            // Bottom space goes only under the last child: with 4 children, child 3 gets it. The
            // size check stops an empty group from matching child -1.
            if (child == fragment.adapter.items.get(group).getItems().size() - 1 && fragment.adapter.items.get(group).getItems().size() > 0) {
                outRect.bottom = fragment.activity.getResources().getDimensionPixelOffset(R.dimen.common_spacing_between_cards);
            }
        } else if (viewType == 2) {
            // Puts a gap between consecutive children of this group type, so child 1 and later get
            // top space while child 0 does not.
            if (child > 0) {
                outRect.top = fragment.activity.getResources().getDimensionPixelOffset(R.dimen.common_spacing_between_cards);
            }

        } else if (viewType == 3) {
            if (child == fragment.adapter.items.get(group).getItems().size() - 1 && fragment.adapter.items.get(group).getItems().size() > 0) {
                outRect.bottom = fragment.activity.getResources().getDimensionPixelOffset(R.dimen.common_spacing_between_cards);
            }
        }

        // Runs after the type checks, so the first row always gets top space.
        if (itemPosition == 0) {
            outRect.top = fragment.activity.getResources().getDimensionPixelOffset(R.dimen.common_spacing_between_cards);
        }
    }
}
