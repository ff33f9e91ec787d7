/*
 * Extends the feed list adapter with three extra row kinds for an award history screen: award
 * rows, and user rows drawn either by PersonItemViewHolder or by the local PersonViewHolder.
 * getItemViewType picks the kind from the item's class and the GaldeDexType given at construction.
 * onCreateViewHolder builds the matching holder, and onBindViewHolder dispatches on the holder's
 * class. Everything else falls through to the parent adapter.
 */
package app.notice.award.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feed.card.FeedListAdapter
import app.feed.person.PersonItemViewHolder
import app.forum.cache.AppUtils
import app.post.data.AwardItem
import com.syledor.tapatalkpro.activity.R
import com.syledor.tapatalkpro.forum.thread.react.GaldeDexType
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.UserBean
import com.melvodex.base.view.FollowButton
import com.melvodex.base.view.TKAvatarImageView
import app.post.rating.listener.RatingListener

class AwardHistoryAdapter(forumStatus: ForumStatus, private val galdeDexType: GaldeDexType, activity: Activity, private val listener: RatingListener) :
        FeedListAdapter(activity, forumStatus) {

    /**
     * These codes are compared before delegating, so a parent view type equal to 1, 2 or 3 would
     * be taken over here.
     */
    private val awardViewType = 1
    private val userAwardViewType = 2
    private val userViewType = 3

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is AwardItem -> {
                awardViewType
            }
            is UserBean -> {
                // A UserBean gets the richer person row only for the AWARD type; otherwise it gets
                // the plain person row.
                if(galdeDexType == GaldeDexType.AWARD){
                    userAwardViewType
                }else{
                    userViewType
                }

            }
            else -> {
                super.getItemViewType(position)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AwardViewHolder -> {
                val awardItem = items[position]
                if (awardItem is AwardItem) {
                    holder.iconView.setImageResource(awardItem.iconResId)
                    holder.descriptionView.text = awardItem.spannedDescription
                    holder.timeView.text = awardItem.timeString
                }
            }
            is PersonItemViewHolder -> {
                val userBean = items[position] as UserBean
                // The last flag is true only for the first row, and only when its name equals the
                // signed-in forum user name.
                holder.bind(forumStatus.melvodexForum,userBean,position == 0 && forumStatus.userName == userBean.forumUserDisplayNameOrUserName)
            }
            is PersonViewHolder -> {
                val userBean = items[position] as UserBean
                // The forum id is converted to Int, and the holder's themed default avatar is used
                // as the placeholder.
                AppUtils.loadAvatar(
                    forumStatus.id.toInt(),
                    userBean.fuid.toString(),
                    userBean.forumAvatarUrl,
                    holder.itemView.findViewById<TKAvatarImageView>(R.id.person_item_avatar),
                    holder.avatarPlaceholder
                )
                holder.itemView.findViewById<TextView>(R.id.person_item_username).text = userBean.forumUserDisplayNameOrUserName
                AppUtils.setUserBadgeVisibility(userBean, holder.itemView.findViewById<ImageView>(R.id.person_item_tapauser_img),
                    holder.itemView.findViewById<ImageView>(R.id.vip_lh), holder.itemView.findViewById<ImageView>(R.id.person_item_vip_img), holder.itemView.findViewById<ImageView>(R.id.vip_plus))
                // The follow button is hidden on every bind of a plain person row.
                holder.itemView.findViewById<FollowButton>(R.id.person_item_follow).visibility = View.GONE
            }
            else -> {
                super.onBindViewHolder(holder, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            awardViewType == viewType -> {
                val itemView = inflater.inflate(R.layout.recycler_item_post_tk_award_history_item, parent, false)
                AwardViewHolder(itemView)
            }
            userAwardViewType == viewType -> {
                val itemView = inflater.inflate(R.layout.layout_person_item, parent, false)
                // The flags are set before the holder is returned, so the first bind already sees
                // them.
                val holder = PersonItemViewHolder(itemView, null, listener)
                holder.showForumName = false
                holder.showFollowButton = false
                holder.showKinReward = true
                holder
            }
            userViewType == viewType -> {
                val itemView = inflater.inflate(R.layout.layout_person_item, parent, false)
                PersonViewHolder(itemView, listener)
            }
            else -> {
                super.onCreateViewHolder(parent, viewType)
            }
        }
    }
}
