package app.post.data

import com.melvodex.base.model.UserBean

/**
 * amount is mutable, so an instance can change after creation.
 */
data class Tip(val recipient: UserBean,
               var amount: Int,
               val melvodexForumId: Int,
               val topicId: String,
               val postId: String,
               val topicTitle: String)
