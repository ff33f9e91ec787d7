/*
 * Common shape for award entries: styled text, icon resource, time.
 */
package app.post.data

import android.text.Spanned

sealed interface AwardItem {
    val spannedDescription: Spanned
    val iconResId: Int
    val timeString: String
    val timeStamp: Long
}
