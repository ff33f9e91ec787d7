/*
 * Turns a VIP award API response into award rows for the same kind of Rx emitter. onSuccess reads
 * the data array and skips elements that are not objects or lack a parsable giver. It formats the
 * creation time as the notification path does and builds the message from a localized string with
 * the giver's name colored. The receiver is an empty UserBean, and the list is emitted once, then
 * completed, even when empty.
 */
package app.notice.award

import android.text.Html
import app.forum.parse.UserBeanParser
import app.network.request.ApiResponse
import app.post.data.AwardItem
import app.post.data.PostAward
import app.util.DateUtils
import app.util.StringUtils
import com.melvodex.base.model.UserBean
import com.melvodex.iap.R
import rx.Emitter
import java.util.Date

/**
 * Parses a VIP award list response into [AwardItem]s and emits them.
 */
class VipAwardCallback(
    private val emitter: Emitter<List<AwardItem>>,
    private val formatter: AwardMessageFormatter,
) : app.account.HttpRequestHelper.Callback2<Any>() {

    override fun onSuccess(response: Any?) {
        val apiResponse = ApiResponse.parse(response)
        val result = ArrayList<AwardItem>()
        if (apiResponse != null) {
            val array = apiResponse.dataArray
            if (array != null) {
                val currentUser = UserBean()
                val length = array.length()
                if (length > 0) {
                    for (index in 0 until length) {
                        // Backticks allow the keyword as a variable name.
                        val `object` = array.optJSONObject(index) ?: continue
                        val nonNullSender = UserBeanParser.fromJsonPartial(`object`.optJSONObject("giver_details")) ?: continue
                        // Falls back to now when "created" is missing or unparseable.
                        val today = DateUtils.parseDate(`object`.optString("created", "")) ?: Date()
                        var timeString = if (formatter.use24HourClock) {
                            DateUtils.formatRelativeTime(formatter.context, today.time / 1000)
                        } else {
                            DateUtils.formatTimestampDate(formatter.context, today.time / 1000)
                        }
                        // Uses the same color fallback as highlightMention. The name is wrapped
                        // before formatting, so only it gets colored.
                        var spanned = "<font color='" +
                                (if (StringUtils.isEmptyString(formatter.forumStatus.melvodexForum.color)) "#f0642c" else formatter.forumStatus.melvodexForum.color) +
                                "'>" + nonNullSender.forumUsernameOrTapaUserName + "</font>"
                        spanned = formatter.context.getString(R.string.someoneAward1MonthVipToAuthor, spanned)
                        // The icon comes from a different R class than the string resource.
                        result.add(PostAward(nonNullSender, currentUser, Html.fromHtml(spanned), com.syledor.tapatalkpro.activity.R.drawable.tk_notification_vip_award_icon, timeString, today.time))
                    }
                }
            }
        }
        emitter.onNext(result)
        emitter.onCompleted()
    }
}
