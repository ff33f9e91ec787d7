/*
 * Given whether billing is available, it either returns an Observable that fails with
 * PLAY_STORE_UNAVAILABLE or loads all known purchases. The load zips the current-purchases query
 * with the in-app history query and merges the two lists through MergePurchasesFunc.
 */
package app.iap;

import com.melvodex.iap.IAPError;
import com.melvodex.iap.IAPException;

import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

/**
 * 查询已购买的商品
 */
public final class LoadPurchasesFunc implements Func1<Boolean, Observable<List<IAPPurchase>>> {
    private final BillingManager manager;

    public LoadPurchasesFunc(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public Observable<List<IAPPurchase>> call(Boolean available) {
        if (available) {
            // zip waits for one list from each source before emitting; if either query calls
            // onError, the combined Observable fails.
            return Observable.zip(
                    Observable.create(new QueryPurchasesAction(manager), Emitter.BackpressureMode.BUFFER),
                    Observable.create(new QueryHistoryAction(manager), Emitter.BackpressureMode.BUFFER),
                    MergePurchasesFunc.instance);
        } else {
            return Observable.error(new IAPException(IAPError.PLAY_STORE_UNAVAILABLE));
        }
    }

}
