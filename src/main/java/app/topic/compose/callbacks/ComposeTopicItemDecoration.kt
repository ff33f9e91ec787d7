/*
 * Adds card spacing to an expandable list: a top gap above the first row and a bottom gap after
 * the last child of each group, both taken from the activity's shared card-spacing dimension.
 */
package app.topic.compose.callbacks

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.syledor.tapatalkpro.activity.R
import com.syledor.tapatalkpro.directory.topic.TKSelectForumToComposeTopicActivity

class ComposeTopicItemDecoration(private val activity: TKSelectForumToComposeTopicActivity) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Maps the adapter position to a packed expandable position, which the next two lines
        // unpack into group and child indexes.
        val flatPosition = activity.expandableManager.getExpandablePosition(position)
        val group = RecyclerViewExpandableItemManager.getPackedPositionGroup(flatPosition)
        val child = RecyclerViewExpandableItemManager.getPackedPositionChild(flatPosition)
        if (position == 0) {
            outRect.top = activity.resources.getDimensionPixelOffset(R.dimen.common_spacing_between_cards)
        }
        activity.adapter?.run {
            // The group index is range-checked before its child count is requested. No bottom gap
            // is added while the activity's adapter is null.
            if (group >= 0 && group < groupCount && child == getChildCount(group) - 1) {
                outRect.bottom = activity.resources.getDimensionPixelOffset(R.dimen.common_spacing_between_cards)
            }
        }
    }
}
