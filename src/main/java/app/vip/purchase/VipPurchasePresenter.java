/*
 * Restores and verifies VIP purchases for a toolbar activity. `restorePurchases` asks
 * `BillingManager` for the user's purchases. With none, or on an error, it shows a tip dialog.
 * With one, it calls `purchase`. With several, it shows a chooser. `purchase` decides by payload:
 * an empty payload is acknowledged first, a valid payload goes straight to verification, and any
 * other payload produces a dialog. `verifyPurchase` shows progress and passes the receipt to
 * `VipReceiptValidator`, whose result arrives in `PurchaseVerifyCallback`.
 */
package app.vip.purchase;

import androidx.appcompat.app.AlertDialog;

import app.forum.cache.AppUtils;
import app.forum.follow.ForumHelper;
import app.iap.BillingManager;
import app.iap.IAPPurchase;
import app.status.UserSession;
import app.toolbar.BaseToolbarActivity;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.vip.validation.VipReceiptValidator;

import com.syledor.tapatalkpro.activity.vip.view.TransitionLightHouseToVipActivity;
import com.syledor.tapatalkpro.activity.vip.view.VipPurchaseActivity;
import com.melvodex.iap.R;
import com.melvodex.iap.SkuId;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class VipPurchasePresenter extends BasePurchaseController {

    public BaseToolbarActivity activity;

    public VipPurchasePresenter(BaseToolbarActivity activity) {
        this.activity = activity;
    }

    /**
     * The lighthouse tip appears only when three things hold: the "pro" preference is true, the
     * user is logged in, and the activity is a `TransitionLightHouseToVipActivity`. Every other
     * case gets the empty-purchase tip.
     */
    public static void showLighthouseTip(VipPurchasePresenter presenter) {
        if (UserSession.getInstance().getPrefs().getBoolean("pro", false)
                && UserSession.getInstance().isLoggedIn()
                && presenter.activity instanceof TransitionLightHouseToVipActivity
        ) {
            presenter.showLighthouseTip();
        } else {
            presenter.showEmptyPurchaseTip();
        }
    }

    public void restorePurchases() {
        // Results are observed on the main thread because every branch builds dialogs or starts UI
        // work.
        BillingManager.INSTANCE.queryPurchases(activity)
            .compose(activity.bindLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<List<IAPPurchase>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // A failed query is handled the same way as finding no purchases.
                    showLighthouseTip(VipPurchasePresenter.this);
                }

                @Override
                public void onNext(List<IAPPurchase> purchases) {
                    if (AppUtils.isEmptyList(purchases)) {
                        showLighthouseTip(VipPurchasePresenter.this);
                    } else if (purchases.size() == 1) {
                        purchase(purchases.get(0));
                    } else {
                        List<RestoreVipItem> items = new ArrayList<RestoreVipItem>();
                        for (IAPPurchase purchase : purchases) {
                            String des = null;
                            // A description is the localized plan label followed directly by the
                            // SKU price, with no separator. Purchases whose SKU is in none of the
                            // three sets are left out of the chooser.
                            if (SkuId.MONTHLY_VIP_SKU_SET.contains(purchase.skuId)) {
                                des = activity.getString(R.string.montly_vip) + purchase.skuId.getPrice();
                            } else if (SkuId.YEARLY_VIP_SKU_SET.contains(purchase.skuId)) {
                                des = activity.getString(R.string.yearly_vip) + purchase.skuId.getPrice();
                            } else if (SkuId.LIFETIME_VIP_SKU_SET.contains(purchase.skuId)) {
                                des = activity.getString(R.string.life_time_vip) + purchase.skuId.getPrice();
                            }
                            if (des != null) {
                                items.add(new RestoreVipItem(purchase, des));
                            }
                        }
                        // The `choices` array shares indexes with `items`, so a tapped index
                        // refers to the same entry in the list given to `SkuSelectListener`.
                        String[] choices = new String[items.size()];
                        for (int i = 0; i < choices.length; i++) {
                            choices[i] = items.get(i).description;
                        }

                        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                        dialog.setTitle(activity.getString(R.string.restore));
                        dialog.setItems(choices, new SkuSelectListener(VipPurchasePresenter.this, items));
                        dialog.create().show();
                    }
                }
            });
    }

    public final void showEmptyPurchaseTip() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setMessage(R.string.vip_empty_purchase_tip);
        dialog.setPositiveButton(R.string.ok, DismissClickListener.INSTANCE);
        dialog.create().show();
    }

    private void showLighthouseTip() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setMessage(R.string.vip_status_pro_lighthouse_tip);
        // OK goes to `MonthlyVipClickListener` and Cancel to `ProceedClickListener`, each holding
        // this presenter.
        dialog.setPositiveButton(R.string.ok, new MonthlyVipClickListener(this));
        dialog.setNegativeButton(R.string.cancel, new ProceedClickListener(this));
        dialog.create().show();
    }


    public final void purchase(IAPPurchase purchase) {
        // An empty payload means the purchase is acknowledged first; `PurchaseSubscriber` then
        // starts verification whether acknowledgement succeeds or fails.
        if (StringUtils.isEmpty(purchase.payload)) {
            BillingManager.INSTANCE.acknowledgePurchase(activity, purchase)
                .compose(activity.bindLifecycle())
                .subscribe(new PurchaseSubscriber(this, purchase));
        } else if (BillingManager.isPayloadValid(purchase)) {
            verifyPurchase(purchase);
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            // The id extracted from the payload is inserted into the message format string.
            String message = activity.getString(R.string.vip_status_tied_to_another_ttid, BillingManager.extractPayloadId(purchase));
            dialog.setMessage(message);
            dialog.setPositiveButton(R.string.ok, DismissOnlyClickListener.INSTANCE);
            dialog.create().show();
        }
    }

    public final void verifyPurchase(IAPPurchase purchase) {
        // `showProgress` replaces any progress dialog already open, and `PurchaseVerifyCallback`
        // dismisses it when validation reports back.
        showProgress(activity, R.string.validating);
        new VipReceiptValidator(activity, new PurchaseVerifyCallback(this)).validatePurchase(purchase);
    }



    /**
     * Holds the presenter only through a weak reference. If the presenter has been collected by
     * the time validation finishes, the result is dropped without any UI change.
     */
    public static class PurchaseVerifyCallback implements VipReceiptValidator.ValidationListener {
        public Reference<VipPurchasePresenter> presenterRef;

        private PurchaseVerifyCallback(VipPurchasePresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onValidated(boolean verifySuccess, String message) {
            if (presenterRef == null) return;
            VipPurchasePresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            presenter.dismissProgress();

            // On success, the activity is finished, `ForumHelper.sendVipPurchaseSuccess` is
            // called, and an already-VIP toast is shown.
            if (verifySuccess) {
                presenter.activity.finish();
                ForumHelper.sendVipPurchaseSuccess();
                ToastUtils.showToastRes(presenter.activity, R.string.already_vip_tip);
                if (presenter.activity instanceof VipPurchaseActivity
                    || presenter.activity instanceof TransitionLightHouseToVipActivity) {
                    presenter.activity.finish();
                }
            } else {
                // On failure, the validator's message is shown if it has one; otherwise a generic
                // "purchase failed" text is used.
                if (StringUtils.isNotEmpty(message)) {
                    ToastUtils.showToastSafe(presenter.activity, message);
                } else {
                    ToastUtils.showToastSafe(presenter.activity, presenter.activity.getString(R.string.vip_purchase_failed));
                }
            }
        }
    }
}
