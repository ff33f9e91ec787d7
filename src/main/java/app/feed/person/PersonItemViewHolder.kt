/*
 * A row view holder for one person. Click listeners are attached once, in init, and every view is
 * filled in on each bind call. The three flags shape what bind shows.
 */
package app.feed.person

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.forum.cache.AppUtils
import app.forum.follow.ThemeStyler
import app.post.rating.listener.RatingListener
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.model.UserBean
import com.melvodex.base.view.FollowButton
import com.syledor.tapatalkpro.activity.R

/**
 * A person row: avatar, name and badges, with the forum name, the follow button and the Kin the
 * user gave shown as the flags ask. A row tap goes to the listener's onItemClicked.
 */
class PersonItemViewHolder(itemView: View, followListener: View.OnClickListener?, listener: RatingListener?) :
        RecyclerView.ViewHolder(itemView) {
    /**
     * The flags are read on each bind, so set them before binding for them to affect the row.
     */
    var showForumName = true
    var showFollowButton = true
    var showKinReward = false
    /**
     * Chosen once, at construction, from the theme the item view's context has then.
     */
    private val avatarPlaceholder = ThemeStyler.pickThemedInverse(itemView.context,
            com.melvodex.iap.R.drawable.default_avatar, com.melvodex.iap.R.drawable.default_avatar_dark)

    init {
        // The position is read at tap time. NO_POSITION, meaning the row was removed, does
        // nothing, and a null listener ignores taps.
        itemView.setOnClickListener {
            if (adapterPosition != RecyclerView.NO_POSITION) listener?.onItemClicked(adapterPosition)
        }
        // Attached once; a null followListener leaves the button without a click handler.
        itemView.findViewById<FollowButton>(R.id.person_item_follow).setOnClickListener(followListener)
    }

    /** isCurrentUser hides the follow button, as nobody follows themselves. */
    fun bind(forum: MelvodexForum, user: UserBean, isCurrentUser: Boolean) {
        // The avatar is loaded by forum id and the user's fuid as text, with the themed
        // placeholder.
        AppUtils.loadAvatar(forum.id, user.fuid.toString(), user.forumAvatarUrl,
                itemView.findViewById<ImageView>(R.id.person_item_avatar), avatarPlaceholder)
        itemView.findViewById<TextView>(R.id.person_item_username).text = user.forumUserDisplayNameOrUserName
        AppUtils.setUserBadgeVisibility(user, itemView.findViewById(R.id.person_item_tapauser_img),
                itemView.findViewById(R.id.vip_lh), itemView.findViewById(R.id.person_item_vip_img), itemView.findViewById(R.id.vip_plus))
        val forumName = itemView.findViewById<TextView>(R.id.person_item_forum_name)
        forumName.text = forum.name
        // GONE rather than INVISIBLE, so a hidden forum name takes no space.
        forumName.visibility = if (showForumName) View.VISIBLE else View.GONE
        itemView.findViewById<FollowButton>(R.id.person_item_follow).visibility =
                if (showFollowButton && !isCurrentUser) View.VISIBLE else View.GONE
        val kinReward = itemView.findViewById<TextView>(R.id.person_item_kin_reward)
        // The text is set even when hidden. The count shows only when the flag is on and the
        // amount is above zero, so an amount of 0 stays hidden.
        kinReward.text = user.kinRewardAmount.toString()
        kinReward.visibility = if (showKinReward && user.kinRewardAmount > 0) View.VISIBLE else View.GONE
    }
}
