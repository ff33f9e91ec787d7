/*
 * Describes a tip to a user on a given topic and post, exposed as plain Java fields; only amount
 * can change.
 */
package app.post.data

import com.melvodex.base.model.UserBean

data class Tip(@JvmField val recipient: UserBean,
               @JvmField var amount: Int,
               @JvmField val melvodexForumId: Int,
               @JvmField val topicId: String,
               @JvmField val postId: String,
               @JvmField val topicTitle: String)
