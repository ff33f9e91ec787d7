/*
 * Shared by both award callbacks: keeps the application context, the forum status and a
 * time-format flag that is read once. It wraps mentioned names in colored font tags and groups the
 * award type codes.
 */
package app.notice.award

import android.content.Context
import app.util.DateUtils
import app.util.StringUtils
import com.melvodex.base.forum.ForumStatus
import java.util.regex.Pattern

/**
 * Holds shared state and helpers used by the award callbacks.
 */
class AwardMessageFormatter(context: Context, @JvmField val forumStatus: ForumStatus) {
    @JvmField
    val context: Context = context.applicationContext
    val use24HourClock: Boolean = DateUtils.isSmartTimeEnabled(context)

    fun highlightMention(source: String, text: String): String {
        val color = if (StringUtils.isEmptyString(forumStatus.melvodexForum.color))
            "#f0642c" else forumStatus.melvodexForum.color
        // The text is quoted literally, matched case-insensitively and bounded by start, end or
        // whitespace. With text "Bob", "hi bob" becomes "hi <font …>Bob</font>", while "bob,"
        // stays untouched. escapeReplacement keeps any $ or \ in a name literal.
        val tempPatter = "((?<=^)|(?<=\\s))" + Pattern.quote(text) + "((?=$)|(?=\\s))"
        return source.replace(tempPatter.toRegex(RegexOption.IGNORE_CASE), Regex.escapeReplacement("<font color='$color'>$text</font>"))
    }

    /**
     * Callbacks filter notifications and choose icons by these type-code sets.
     */
    companion object {
        val silverAwardTypes: Set<Int> = setOf(4, 15)
        val goldAwardTypes: Set<Int> = setOf(5)
        val diamondAwardTypes: Set<Int> = setOf(6)
        val otherAwardTypes: Set<Int> = setOf(13, 14, 17)
    }
}
