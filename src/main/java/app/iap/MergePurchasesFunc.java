/*
 * Merges two purchase lists into one without duplicates, where IAPPurchase's equals and hashCode
 * decide what counts as a duplicate.
 */
package app.iap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import rx.functions.Func2;

/**
 * 合并两组购买记录并去重
 */
public final class MergePurchasesFunc implements Func2<List<IAPPurchase>, List<IAPPurchase>, List<IAPPurchase>> {

    /**
     * 共享实例
     */
    public static final MergePurchasesFunc instance = new MergePurchasesFunc();

    @Override
    public List<IAPPurchase> call(List<IAPPurchase> t, List<IAPPurchase> u) {
        // The result follows HashSet order, not input order; when both lists hold equal items, the
        // one from the first list is kept.
        HashSet<IAPPurchase> list = new HashSet<>(t);

        for (IAPPurchase item : u) {
            if (!list.contains(item)) {
                list.add(item);
            }
        }
        return new ArrayList<>(list);
    }

}
