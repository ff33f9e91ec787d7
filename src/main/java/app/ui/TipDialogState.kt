package app.ui

import android.content.Context
import app.post.data.Tip
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.UserBean

/**
 * Plain holder for the tip dialog's inputs; only handler may be null.
 */
internal class TipDialogState(
        val context: Context,
        val forumStatus: ForumStatus,
        val targetUser: UserBean,
        val topicId: String,
        val topicTitle: String,
        val postId: String,
        val handler: Tip?,
        val postUrl: String
)
