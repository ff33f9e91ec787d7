/*
 * Adds vertical spacing to the member list: a gap above the first adapter row, and a gap below the
 * last child of each group. Both gaps use the common card-spacing dimension. The flat adapter
 * position is turned into a group index by the activity. The child index comes from the expandable
 * item manager's packed position.
 */
package app.directory.selectmember;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.directory.message.TKSelectMemberActivity;

public class MemberListSpacingDecoration extends RecyclerView.ItemDecoration {

    public final TKSelectMemberActivity activity;
    public MemberListSpacingDecoration(TKSelectMemberActivity activity) {
        this.activity = activity;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int groupPos = activity.getGroupPosition(position);
        // For a group row the packed child index is -1. A group without children also gives
        // getChildCount(groupPos) - 1 == -1, so the loading or no-data row gets the bottom gap
        // too.
        int childPos =  RecyclerViewExpandableItemManager.getPackedPositionChild(activity.expandableItemManager.getExpandablePosition(position));

        if (position == 0) {
            outRect.top = activity.getResources().getDimensionPixelOffset(com.syledor.tapatalkpro.activity.R.dimen.common_spacing_between_cards);
        }
        // The range check stops getChildCount from indexing outside items when groupPos is
        // negative or beyond the current groups, for example for a view with no adapter position.
        if (groupPos >= 0 && groupPos < activity.adapter.getGroupCount() && childPos == activity.adapter.getChildCount(groupPos) - 1)
            outRect.bottom = activity.getResources().getDimensionPixelOffset(com.syledor.tapatalkpro.activity.R.dimen.common_spacing_between_cards);

    }
}
