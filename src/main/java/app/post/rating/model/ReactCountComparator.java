/*
 * Orders AwardItem objects by timestamp, newest first. INSTANCE is one shared instance, which
 * works because the comparator holds no state.
 */
package app.post.rating.model;

import app.post.data.AwardItem;

import java.util.Comparator;

public final class ReactCountComparator implements Comparator {
    public static final ReactCountComparator INSTANCE;

    static {
        ReactCountComparator reactCountComparator = new ReactCountComparator();
        INSTANCE = reactCountComparator;
    }

    @Override
    public final int compare(Object left, Object right) {
        AwardItem awardItem = (AwardItem) left;
        AwardItem awardItem2 = (AwardItem) right;
        // A larger timestamp sorts earlier: 200 against 100 gives -1, equal values give 0, and 100
        // against 200 gives 1.
        return awardItem.getTimeStamp() > awardItem2.getTimeStamp() ? -1 : awardItem.getTimeStamp() == awardItem2.getTimeStamp() ? 0 : 1;
    }
}
