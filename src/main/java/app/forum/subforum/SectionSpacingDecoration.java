/*
 * Adds a 12dp gap above the first row of each section in the subforum list and none elsewhere, by
 * mapping each child view's adapter position through the fragment adapter's expandable item
 * manager to a group and child index.
 */
package app.forum.subforum;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.forum.cache.AppUtils;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;

/**
 * Defines the item offset to be applied for item views.
 */
public class SectionSpacingDecoration extends RecyclerView.ItemDecoration {

    public final SubforumBrowseFragment fragment;

    public SectionSpacingDecoration(SubforumBrowseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int currentPos = parent.getChildAdapterPosition(view);

        boolean isFirstItem = false;

        SubforumExpandableAdapter adapter = fragment.adapter;
        // A negative position means the view has no adapter position, as during removal, so it
        // gets no top gap.
        if (currentPos >= 0) {
            int groupPos = RecyclerViewExpandableItemManager.getPackedPositionGroup(adapter.expandManager.getExpandablePosition(currentPos));

            if (adapter.grouped) {
                int childPos = RecyclerViewExpandableItemManager.getPackedPositionChild(adapter.expandManager.getExpandablePosition(currentPos));
                // In grouped mode only a group header row (child index -1) whose group view type
                // is 0 gets the gap; otherwise every row of group 0, header and children alike,
                // gets it.
                isFirstItem = adapter.getGroupItemViewType(groupPos) == 0 && childPos == -1;
            } else {
                isFirstItem = groupPos == 0;
            }
        }

        if (isFirstItem) {
            outRect.top = AppUtils.dpToPx(fragment.hostActivity, 12.0F);
        } else {
            outRect.top = 0;
        }
    }
}
