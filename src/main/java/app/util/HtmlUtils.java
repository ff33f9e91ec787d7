package app.util;

import android.text.Html;

import java.util.regex.Pattern;

/**
 * Turns a post's or message's short content (BBCode and HTML as the forum sends it) into HTML
 * for a preview, in three steps: normalize, apply the forum version, finalize; and back to plain
 * text.
 */
public class HtmlUtils {

    /** An emoji code of the forum's text, such as [emoji12]. */
    public static final Pattern CONTENT_PATTERN = Pattern.compile("\\[(emoji\\d{1,4})\\]");

    /** Line breaks, single or in runs, become one HTML break. */
    public static String normalizeMarkup(String content) {
        // Content must not be null. Trimming first means no leading or trailing break. For
        // example, "a\r\n\r\nb" gives "a<br>b".
        return content.trim().replaceAll("(\r?\n)+", "<br>");
    }

    /**
     * The forum's emoji codes become images that EmojiImageGetter resolves; every forum version
     * sends them in the same form.
     */
    public static String applyVersion(String content, String version) {
        // For example, "[emoji12]" becomes <img src="emoji12">. Only 1 to 4 digits match, so
        // "[emoji12345]" is kept as text.
        return CONTENT_PATTERN.matcher(content).replaceAll("<img src=\"$1\">");
    }

    /** The BBCode tags that a preview doesn't show are dropped, their text kept. */
    public static String finalizeHtml(String content) {
        // For example, "[b]hi[/b]" gives "hi", "[url=x]link[/url]" gives "link", and "[*]" is
        // removed. Names with digits, such as [emoji12] or [h1], are kept.
        return content.replaceAll("\\[/?[a-zA-Z*]+(=[^\\]]*)?\\]", "");
    }

    /** The text alone, without BBCode or HTML markup. */
    public static String toPlainText(String content) {
        if (content == null) return "";
        // BBCode goes first. Html.fromHtml then drops the HTML tags and decodes entities such as
        // &amp;.
        return Html.fromHtml(finalizeHtml(content)).toString().trim();
    }

    /** Characters outside the Basic Multilingual Plane (emoji) as HTML character references. */
    public static String encodeEmoji(String content) {
        StringBuilder sb = new StringBuilder();
        content.codePoints().forEach(cp -> {
            // codePoints joins each surrogate pair, so one emoji becomes one reference. For
            // example, U+1F600 gives "&#128512;". Content must not be null.
            if (cp > 0xFFFF) sb.append("&#").append(cp).append(';');
            else sb.appendCodePoint(cp);
        });
        return sb.toString();
    }
}
