/*
 * Turns a notification list response into award rows and pushes them to an Rx emitter. onResponse
 * walks the "result" array of the response map and skips entries that are not maps or whose type
 * code is in none of the formatter's four sets. For each kept entry it highlights the sender and
 * receiver names in the message, formats the time, picks an icon from the type and builds a
 * PostAward. The list is emitted once, followed by completion; it is empty when the body or array
 * has the wrong shape.
 */
package app.notice.award

import android.text.Html
import app.network.request.AbstractEngineListener
import app.post.data.AwardItem
import app.post.data.PostAward
import app.util.DateUtils
import app.util.MapPrefs
import app.util.StringUtils
import com.syledor.tapatalkpro.activity.R
import com.melvodex.base.model.UserBean
import com.melvodex.base.network.engine.EngineResponse
import rx.Emitter
import java.util.Date

/**
 * Parses a notification list response into [AwardItem]s and emits them.
 */
class NotificationListCallback(
    private val emitter: Emitter<List<AwardItem>>,
    private val formatter: AwardMessageFormatter,
) : AbstractEngineListener<Any>() {

    /**
     * This covers the unchecked cast of each raw map to HashMap<String, Any> for MapPrefs.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onResponse(response: EngineResponse<Any?>?) {
        val result = ArrayList<AwardItem>()
        val body = response?.response
        if (body is HashMap<*, *>) {
            val notificationList = body["result"]
            if (notificationList is Array<*>) {
                for (item in notificationList) {
                    if (item is HashMap<*, *>) {
                        val map = MapPrefs(item as HashMap<String, Any>)
                        // A missing type yields -1, which is in no set, so such entries are
                        // skipped.
                        val type = map.getInteger("type", -1)
                        // Only award and point notification types are listed
                        if (!AwardMessageFormatter.silverAwardTypes.contains(type) &&
                            !AwardMessageFormatter.goldAwardTypes.contains(type) &&
                            !AwardMessageFormatter.diamondAwardTypes.contains(type) &&
                            !AwardMessageFormatter.otherAwardTypes.contains(type)) {
                            continue
                        }
                        val sender = UserBean()
                        sender.fuid = map.getInteger("user_id", MapPrefs.defaultInt)
                        sender.forumUsername = map.getString("username", "")
                        val receiver = UserBean()
                        receiver.fuid = map.getInteger("receive_user_id", MapPrefs.defaultInt)
                        receiver.forumUsername = map.getString("receive_username", "")
                        var message = map.getString("message", "")
                        // The sender is highlighted before the receiver, and each name is
                        // highlighted only if it is non-empty.
                        if (StringUtils.isNotEmpty(sender.forumUserDisplayNameOrUserName)) {
                            message = formatter.highlightMention(message, sender.forumUserDisplayNameOrUserName)
                        }
                        if (StringUtils.isNotEmpty(receiver.forumUserDisplayNameOrUserName)) {
                            message = formatter.highlightMention(message, receiver.forumUserDisplayNameOrUserName)
                        }

                        // Html.fromHtml turns the inserted font tags into colored spans.
                        val spanned = Html.fromHtml(message)

                        // A missing or unparseable time falls back to now. Milliseconds are
                        // divided by 1000 because the formatters take seconds.
                        val today = DateUtils.parseDate(map.getString("time", "")) ?: Date()
                        var timeString = if (formatter.use24HourClock) {
                            DateUtils.formatRelativeTime(formatter.context, today.time / 1000)
                        } else {
                            DateUtils.formatTimestampDate(formatter.context, today.time / 1000)
                        }

                        // The sets are checked in silver, gold, diamond order; types only in the
                        // other set get the point icon.
                        val iconResId = when {
                            AwardMessageFormatter.silverAwardTypes.contains(type) -> R.drawable.tk_notification_silver_award_icon
                            AwardMessageFormatter.goldAwardTypes.contains(type) -> R.drawable.tk_notification_gold_award_icon
                            AwardMessageFormatter.diamondAwardTypes.contains(type) -> R.drawable.tk_notification_diamond_award_icon
                            else -> R.drawable.tk_notification_gold_point_icon
                        }

                        // Both the formatted string and the raw millisecond time are stored on the
                        // row.
                        result.add(PostAward(sender, receiver, spanned, iconResId, timeString, today.time))
                    }
                }
            }
        }
        // This runs even when nothing was parsed, so subscribers always get one list and then
        // completion.
        emitter.onNext(result)
        emitter.onCompleted()
    }
}
