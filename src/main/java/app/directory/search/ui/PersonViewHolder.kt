/*
 * Binds one UserBean into a person row. The constructor looks up the row's views, picks the
 * default avatar and shadow size, reads the current user id and attaches click listeners that
 * receive this holder. bind then takes one of two paths depending on whether a forum is given:
 * with no forum it uses the account avatar and username and the account-level follow state; with a
 * forum it uses the forum display name, a forum avatar that may be built from cached forum data,
 * and the forum follow relation. The flags showKinReward, isShowFollowButton and isShowForumName
 * are read on every bind, so callers set them before binding.
 */
package app.directory.search.ui

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feed.card.CardActionListener
import app.forum.cache.AppUtils
import app.post.rating.listener.RatingListener
import app.status.UserSession
import app.util.ForumStatusCache2
import app.util.SettingsUtil
import app.util.StringUtils
import app.follow.FollowRelationStore
import com.socialknowledge.earlyretirement.R
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.model.UserBean
import com.melvodex.base.view.FollowButton

class PersonViewHolder(
        itemView: View,
        cardListener: CardActionListener?,
        ratingListener: RatingListener?
) : RecyclerView.ViewHolder(itemView) {
    val defaultAvatarRes: Int
    val cardShadowSize: Float
    val avatarView: ImageView
    val followButton: FollowButton
    val usernameView: TextView
    val forumNameView: TextView
    val vipIconView: ImageView
    val tapaUserIconView: ImageView
    val rewardAmountView: TextView
    val lhBadgeView: View
    val plusBadgeView: View
    /**
     * Read once in init, so the follow-button check uses the user signed in when the holder was
     * created.
     */
    val currentUserId: Int
    var showKinReward = false
    var isShowFollowButton = true
    var isShowForumName = true

    @SuppressLint("SetTextI18n")
    fun bind(melvodexForum: MelvodexForum?, userBean: UserBean, borderLessItem: Boolean) {
        // Borderless items get the card shadow as elevation and all others get zero; elevation is
        // written only when it differs from the target value.
        if (borderLessItem) {
            if (this.itemView.elevation != this.cardShadowSize) {
                this.itemView.elevation = this.cardShadowSize
            }
        } else if (this.itemView.elevation != 0f) {
            this.itemView.elevation = 0f
        }
        if (melvodexForum == null) {
            AppUtils.loadImage(userBean.tapaAvatarUrl, avatarView, defaultAvatarRes)
            usernameView.text = userBean.tapaUsername
        } else {
            // With a forum the row shows the forum-side name and avatar instead of the account
            // ones.
            usernameView.text = userBean.forumUserDisplayNameOrUserName
            val melvodexId: String = userBean.fuid.toString()
            var avatarUrl: String? = userBean.forumAvatarUrl
            val errorAvatarRes = defaultAvatarRes
            // An avatar URL is built only when the bean has none, the forum id is non-zero and
            // fuid is present and not "0". For example, a fuid of 0 gives melvodexId "0", so no
            // URL is built and the default image is shown.
            if (StringUtils.isEmptyString(avatarUrl)
                    && melvodexForum.id.toInt() != 0
                    && StringUtils.isNotEmpty(melvodexId)
                    && !"0".equals(melvodexId, ignoreCase = true)) {
                // Cached forum status is preferred; without it, only an isTtg forum gets a URL
                // from the forum itself, and any other forum keeps the empty URL.
                val status = ForumStatusCache2.SingletonHolder.INSTANCE.get(
                        melvodexForum.id)
                if (status != null) {
                    avatarUrl = AppUtils.buildAvatarUrl(status, melvodexId)
                } else if (melvodexForum.isTtg) {
                    avatarUrl = AppUtils.buildForumAvatarUrl(melvodexForum, melvodexId)
                }
            }
            // An empty URL sets the default resource directly instead of starting a load.
            if (StringUtils.isEmptyString(avatarUrl)) {
                avatarView.setImageResource(errorAvatarRes)
            } else {
                AppUtils.loadSizedImage(avatarUrl, melvodexForum.id, avatarView, errorAvatarRes)
            }
        }
        if (this.isShowForumName && StringUtils.isNotEmpty(userBean.forumName)) {
            forumNameView.text = userBean.forumName
            forumNameView.visibility = View.VISIBLE
        } else {
            forumNameView.visibility = View.GONE
        }
        AppUtils.setUserBadgeVisibility(
                userBean,
                tapaUserIconView,
                lhBadgeView,
                vipIconView,
                plusBadgeView)
        // The follow button is hidden when the caller turns it off or when the row's auid is the
        // current user.
        if (!this.isShowFollowButton || userBean.auid == this.currentUserId) {
            followButton.visibility = View.GONE
        } else {
            followButton.visibility = View.VISIBLE
            if (melvodexForum == null) {
                val tapaUserId = userBean.auid
                followButton.setFollow(
                        TkForumDaoCore.getFollowRelationDao().isMelvodexFollowing(tapaUserId))
            } else {
                val forumId = melvodexForum.id.toInt()
                // The forum's userId goes through toIntOrZero before conversion, so a missing or
                // non-numeric value becomes 0.
                val tapaUserId = AppUtils.toIntOrZero(melvodexForum.userId).toInt()
                followButton.setFollow(FollowRelationStore.isForumFollowing2(
                        forumId, tapaUserId, userBean.fuid))
            }
        }
        if (this.showKinReward) {
            rewardAmountView.visibility = View.VISIBLE
            // For example, a kinRewardAmount of 25 shows "25 Kin".
            rewardAmountView.text = userBean.kinRewardAmount.toString() + " Kin"
        } else {
            rewardAmountView.visibility = View.GONE
        }
    }

    init {
        avatarView = itemView.findViewById(R.id.person_item_avatar)
        followButton = itemView.findViewById(R.id.person_item_follow)
        usernameView = itemView.findViewById(R.id.person_item_username)
        forumNameView = itemView.findViewById(R.id.person_item_forum_name)
        vipIconView = itemView.findViewById(R.id.person_item_vip_img)
        tapaUserIconView = itemView.findViewById(R.id.person_item_tapauser_img)
        rewardAmountView = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.reward_amount_text)
        lhBadgeView = itemView.findViewById(com.melvodex.postlib.R.id.vip_lh)
        plusBadgeView = itemView.findViewById(com.melvodex.postlib.R.id.vip_plus)
        defaultAvatarRes = if (SettingsUtil.isDarkMode(itemView.context)) com.melvodex.iap.R.drawable.default_avatar else com.melvodex.iap.R.drawable.default_avatar_dark
        currentUserId = UserSession.current().userId()
        cardShadowSize = itemView.context.resources.getDimension(com.syledor.tapatalkpro.activity.R.dimen.card_shadow_size)
        // Both views start hidden, and bind makes them visible only when its conditions hold.
        followButton.visibility = View.GONE
        forumNameView.visibility = View.GONE
        itemView.setOnClickListener(UserItemClickListener(this, cardListener, ratingListener))
        followButton.setOnClickListener(UserItemPositionListener(this, ratingListener))
    }
}
