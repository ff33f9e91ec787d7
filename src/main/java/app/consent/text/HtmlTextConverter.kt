/*
 * Turns an HTML string into styled text and returns empty text for null input. List tags are
 * renamed to custom names so the platform parser hands them to ListTagHandler, and style blocks
 * are stripped.
 */
package app.consent.text

import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.Spanned

@Suppress("DEPRECATION")
fun fromHtml(html: String?): Spanned {
    html?.let {
        // The case-insensitive renames drop any attributes on ul, ol and li; a style element is
        // removed with its contents, non-greedily up to the first closing tag.
        val transformedHtml = html
            .replace(Regex("(?i)<ul[^>]*>"), "<unordered>")
            .replace(Regex("(?i)</ul>"), "</unordered>")
            .replace(Regex("(?i)<ol[^>]*>"), "<ordered>")
            .replace(Regex("(?i)</ol>"), "</ordered>")
            .replace(Regex("(?i)<li\\b[^>]*>"), "<listitem>")
            .replace(Regex("(?i)</li>"), "</listitem>")
            .replace(Regex("(?i)<style([\\s\\S]+?)</style>"), "")
        val listTagHandler = ListTagHandler()
        // From API 24 the legacy mode flag is passed; older versions use the overload without
        // flags.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(transformedHtml, Html.FROM_HTML_MODE_LEGACY, null, listTagHandler)
        } else {
            Html.fromHtml(transformedHtml, null, listTagHandler)
        }
    } ?: return SpannableString("")
}
