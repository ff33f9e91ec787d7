package app.ui

import android.content.Context
import app.post.data.Tip
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.UserBean

/**
 * Plain holder for the tip dialog's inputs; only tip may be null.
 */
internal class TipDialogState(
        @JvmField val context: Context,
        @JvmField val forumStatus: ForumStatus,
        @JvmField val targetUser: UserBean,
        @JvmField val topicId: String,
        @JvmField val topicTitle: String,
        @JvmField val postId: String,
        @JvmField val tip: Tip?,
        @JvmField val postUrl: String
)
