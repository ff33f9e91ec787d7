/*
 * Func2 that concatenates two lists into a new ArrayList and sorts the result newest first with
 * ReactCountComparator. INSTANCE is a shared stateless instance.
 */
package app.post.rating.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Func2;

public final class ReactSortedListMerger implements Func2 {
    public static final ReactSortedListMerger INSTANCE;

    static {
        ReactSortedListMerger reactSortedListMerger = new ReactSortedListMerger();
        INSTANCE = reactSortedListMerger;
    }

    @Override
    public final Object call(Object first, Object second) {
        List like_ = (List) first;
        List more_ = (List) second;
        ArrayList merge_ = new ArrayList<>();
        merge_.addAll(like_);
        merge_.addAll(more_);
        ReactCountComparator comparator_ = ReactCountComparator.INSTANCE;
        // Lists of 0 or 1 items are already in order and skip the sort. Collections.sort is
        // stable, so items with equal timestamps keep their first-list-then-second order.
        if (merge_.size() > 1) {
            Collections.sort(merge_, comparator_);
        }
        return merge_;
    }
}
