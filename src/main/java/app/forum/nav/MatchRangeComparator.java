/*
 * Orders match ranges by ascending start. For equal starts, the range with the larger end comes
 * first.
 */
package app.forum.nav;

import java.util.Comparator;

public final class MatchRangeComparator implements Comparator {
    public MatchRangeComparator() {
    }


    @Override
    public int compare(Object first, Object second) {
        MatchRange matchRange = (MatchRange) first;
        MatchRange matchRange2 = (MatchRange) second;
        if (matchRange.start < matchRange2.start) {
            return -1;
        }
        if (matchRange.start > matchRange2.start) {
            return 1;
        }
        // For example, two ranges both starting at 4 with ends 9 and 7 sort as 9 then 7.
        if (matchRange.end < matchRange2.end) {
            return 1;
        }
        if (matchRange.end > matchRange2.end) {
            return -1;
        }
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        return false;
    }
}
