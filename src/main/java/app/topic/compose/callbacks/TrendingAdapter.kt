/*
 * Extends the feed list adapter with one extra row type for Subforum items, shown with their
 * parent name. Every other item type is left to the base adapter for both view type and holder
 * creation.
 */
package app.topic.compose.callbacks

import android.app.Activity
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.feed.card.FeedListAdapter
import app.feed.card2.CardActionListener
import app.forum.subforum.SubforumViewHolder

import com.syledor.tapatalkpro.activity.R
import com.melvodex.base.cache.dao.entity.Subforum

class TrendingAdapter internal constructor(
    activity: Activity,
    private val nestedItemClickListener: CardActionListener
) : FeedListAdapter(activity, null) {

    /**
     * SUBFORUMS must differ from every type the base adapter returns, since onCreateViewHolder
     * uses it to decide which holder to build.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position] is Subforum) SUBFORUMS else super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val feedItem = items[position]
        if (holder is SubforumViewHolder && feedItem is Subforum) {
            val viewHolder = holder
            viewHolder.showParentName = true
            // The subforum is bound against the forum held by the adapter's forum status.
            viewHolder.bindForum(forumStatus.melvodexForum, feedItem)
        }
        // Runs for every row, including subforum rows already bound above.
        super.onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == SUBFORUMS) {
            SubforumViewHolder(
                inflater.inflate(R.layout.subforum_itemview, parent, false),
                false,
                nestedItemClickListener,
                0
            )
        } else super.onCreateViewHolder(parent, viewType)
    }

    companion object {
        private const val SUBFORUMS = 9
    }
}
