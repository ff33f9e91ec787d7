/*
 * Scans a spannable text with a regex and appends a MatchRange for each accepted match. The stored
 * text is normalised against a list of reference prefixes, while start and end keep the raw match
 * span. Because of this, the text can be longer than end minus start. DEFAULT_FILTER is an empty
 * MentionFilter; any non-null filter turns on the '@' check.
 */
package app.forum.nav;

import android.text.Spannable;

import app.text.StringHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MentionMatcher {
    public static final MentionFilter DEFAULT_FILTER = new MentionFilter() {
    };

    /**
     * referenceMentions needs at least one entry, since entry 0 is read when no prefix matches.
     * Ranges are appended in match order and are not sorted here.
     */
    public static final void collectMentions(ArrayList<MatchRange> collectedRanges, Spannable text, Pattern pattern, String[] referenceMentions, MentionFilter mentionFilter, MentionSink mentionSink) {
        boolean isAccepted;
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            int startIndex = matcher.start();
            int endIndex = matcher.end();
            if (mentionFilter == null) {
                isAccepted = true;
            } else {
                // a match directly after '@' is skipped
                isAccepted = startIndex == 0 || text.charAt(startIndex - 1) != '@';
            }
            if (isAccepted) {
                MatchRange range = new MatchRange();
                String extractedText = matcher.group(0);
                // normalise a known prefix's case, or prepend the first prefix when none matches
                boolean hasPrefix = false;
                int i = 0;
                while (i < referenceMentions.length) {
                    // The case-insensitive test picks the first prefix the match starts with; that
                    // prefix's spelling is swapped in only when the exact-case test fails. For
                    // example, prefix "Re:" turns "RE:x" into "Re:x".
                    if (extractedText.regionMatches(true, 0, referenceMentions[i], 0, referenceMentions[i].length())) {
                        if (!extractedText.regionMatches(false, 0, referenceMentions[i], 0, referenceMentions[i].length())) {
                            extractedText = referenceMentions[i] + extractedText.substring(referenceMentions[i].length());
                        }
                        hasPrefix = true;
                        break;
                    }
                    i++;
                }
                if (!hasPrefix) {
                    // For example, with prefixes {"#"} the match "news" is stored as "#news".
                    extractedText = StringHelper.appendTwoStrings(new StringBuilder(), referenceMentions[0], extractedText);
                }
                range.text = extractedText;
                range.start = startIndex;
                range.end = endIndex;
                collectedRanges.add(range);
            }
        }
    }

    public interface MentionFilter {
    }

    public interface MentionSink {
    }
}
