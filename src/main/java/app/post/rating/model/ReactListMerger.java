/*
 * Func2 that concatenates two lists into a new ArrayList, first input then second, keeping their
 * order and any duplicates.
 */
package app.post.rating.model;

import app.forum.cache.AppUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func2;

public final class ReactListMerger implements Func2 {
    public static final ReactListMerger INSTANCE;

    static {
        ReactListMerger reactListMerger = new ReactListMerger();
        INSTANCE = reactListMerger;
    }

    @Override
    public final Object call(Object first, Object second) {
        ArrayList arrayList = (ArrayList) first;
        List arrayList2 = (List) second;
        ArrayList arrayList3 = new ArrayList<>();
        // Inputs that isCollectionNotEmpty rejects are skipped, so [a] and [] give [a]. A new list
        // is returned even when both inputs are skipped.
        if (AppUtils.isCollectionNotEmpty(arrayList)) {
            arrayList3.addAll(arrayList);
        }
        if (AppUtils.isCollectionNotEmpty(arrayList2)) {
            arrayList3.addAll(arrayList2);
        }
        return arrayList3;
    }
}
