/*
 * An award entry that also records the sending and receiving users, and supplies every display
 * field that AwardItem requires.
 */
package app.post.data

import android.text.Spanned
import com.melvodex.base.model.UserBean

data class PostAward(val sender: UserBean,
                     val receiver: UserBean,
                     override val spannedDescription: Spanned,
                     override val iconResId: Int,
                     override val timeString: String,
                     override val timeStamp: Long): AwardItem
