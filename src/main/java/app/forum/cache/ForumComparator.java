/*
 * Orders forums by one of three rules picked by sortKey, with a case-insensitive name comparison
 * as the tie-breaker.
 */
package app.forum.cache;

import app.model.OrderedItem;

import com.melvodex.base.model.MelvodexForum;

import java.util.Comparator;

/**
 * Orders forums by the sortKey; any pair where either item is not a MelvodexForum compares as
 * equal.
 */
public final class ForumComparator implements Comparator {

    public final String sortKey;

    public ForumComparator(String sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public int compare(Object l, Object r) {
        // Both arguments must be OrderedItem instances, or these casts throw ClassCastException.
        OrderedItem left = (OrderedItem) l;
        OrderedItem right = (OrderedItem) r;
        if (left instanceof MelvodexForum && right instanceof MelvodexForum) {
            MelvodexForum lhs = (MelvodexForum) left;
            MelvodexForum rhs = (MelvodexForum) right;

            switch (sortKey) {
                case "recent":
                    // Puts the later visit first: lhs 100 and rhs 250 give 150, so the method
                    // returns 1 and rhs sorts ahead.
                    long recentDiff = rhs.getLastVisitTimestamp() - lhs.getLastVisitTimestamp();
                    if (recentDiff > 0L) return 1;
                    if (recentDiff < 0L) return -1;

                    return lhs.getName().compareToIgnoreCase(rhs.getName());

                case "name":
                    return lhs.getName().compareToIgnoreCase(rhs.getName());

                case "visited":
                    // Puts the higher visit count first, then falls back to the name.
                    int visitedCountDiff = rhs.getVisitCounts() - lhs.getVisitCounts();
                    if (visitedCountDiff > 0) return 1;
                    if (visitedCountDiff < 0) return -1;

                    return lhs.getName().compareToIgnoreCase(rhs.getName());

                // Any other key leaves all forums equal, so a stable sort keeps their input order.
                default:
                    break;
            }
        }

        return 0;
    }
}
