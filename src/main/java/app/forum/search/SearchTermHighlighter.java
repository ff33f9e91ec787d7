/*
 * Colours every occurrence of a search term in a text with the theme accent colour, matching
 * case-insensitively.
 */
package app.forum.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.ThemeColors;
import app.toolbar.BaseForumActivity;

public class SearchTermHighlighter {
    public Context context;
    public Pattern pattern;

    public SearchTermHighlighter(Context context, String term) {
        this.context = context;
        // The term is quoted before compiling, so special characters in it match literally.
        pattern = Pattern.compile(Pattern.quote(term), Pattern.CASE_INSENSITIVE);
    }

    public void highlightMatches(TextView textView, CharSequence text) {
        // The accent colour lookup needs a BaseForumActivity. With any other context, the method
        // returns without setting any text.
        if (!(context instanceof BaseForumActivity)) {
            return;
        }
        SpannableString spannableString = new SpannableString(text);
        Matcher m = pattern.matcher(text);
        // Matches are found left to right without overlapping. For example, the term 'an' in
        // 'Banana' colours the ranges 1 to 3 and 3 to 5.
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            // Each match gets a new span, because setting one span object twice on the same text
            // moves it instead of repeating it.
            ForegroundColorSpan span = new ForegroundColorSpan(ThemeColors.ThemeColorsHolder.INSTANCE.getAccentColor((BaseForumActivity) context));
            spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
    }
}
