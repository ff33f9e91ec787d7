/*
 * Drives one VIP subscription purchase for a host activity. Callers get an instance from
 * builder(...).build(), then call purchase(). For a logged-in, non-guest user, purchase() first
 * checks existing store purchases. An owned purchase is acknowledged and revalidated; a purchase
 * the helper does not accept triggers a confirmation dialog; otherwise reportPurchase starts the
 * billing flow. PurchaseCallback and ValidateCallback receive the asynchronous results, log
 * analytics when a position is set, and finish with validation, toasts and closing the purchase
 * screens.
 */
package app.vip.purchase;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.status.UserSession;
import app.forum.cache.AppUtils;
import app.forum.follow.ForumHelper;
import app.iap.BillingManager;
import app.iap.IAPPurchase;
import app.iap.IAPPurchaseListener;
import app.toolbar.BaseToolbarActivity;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.vip.validation.VipReceiptValidator;

import com.syledor.tapatalkpro.activity.vip.view.TransitionLightHouseToVipActivity;
import com.syledor.tapatalkpro.activity.vip.view.VipPurchaseActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.iap.IAPError;
import com.melvodex.iap.IAPException;
import com.melvodex.iap.R;
import com.melvodex.iap.SkuId;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;

public class VipPurchaseHelper extends BasePurchaseController {

    /**
     * Hosts every dialog, toast and progress indicator, and supplies the lifecycle binding for the
     * Rx subscriptions.
     */
    public BaseToolbarActivity activity;

    public SkuId skuId;

    /**
     * Analytics label copied from the builder's source. When null, reportPurchase and
     * PurchaseCallback skip all tracker events, but the purchase still proceeds.
     */
    public String position;

    /**
     * Optional; ValidateCallback runs it only after a successful validation.
     */
    public SuccessCallback callback;

    /**
     * Collects the activity and SKU through the constructor. Callers assign source and callback
     * directly before build(), which copies all four values into a new helper, with source stored
     * as position.
     */
    public static class PurchaseBuilder {

        public BaseToolbarActivity activity;

        public SkuId skuId;

        public String source;

        public SuccessCallback callback;

        public PurchaseBuilder(@NonNull BaseToolbarActivity baseToolbarActivity, SkuId skuId2) {
            this.activity = baseToolbarActivity;
            this.skuId = skuId2;
        }

        public VipPurchaseHelper build() {
            VipPurchaseHelper vipPurchaseHelper = new VipPurchaseHelper(this.activity);
            vipPurchaseHelper.position = this.source;
            vipPurchaseHelper.skuId = this.skuId;
            vipPurchaseHelper.callback = this.callback;
            return vipPurchaseHelper;
        }
    }

    public VipPurchaseHelper(@NonNull BaseToolbarActivity baseToolbarActivity) {
        this.activity = baseToolbarActivity;
    }

    /**
     * Shows the "validating" progress before starting validation, because ValidateCallback
     * dismisses that progress whatever the result.
     */
    public static void validatePurchase(VipPurchaseHelper vipPurchaseHelper, IAPPurchase iapPurchase) {
        vipPurchaseHelper.showProgress(vipPurchaseHelper.activity, R.string.validating);
        new VipReceiptValidator(vipPurchaseHelper.activity, new ValidateCallback(vipPurchaseHelper)).validatePurchase(iapPurchase);
    }

    public static PurchaseBuilder builder(@NonNull BaseToolbarActivity baseToolbarActivity, SkuId skuId2) {
        return new PurchaseBuilder(baseToolbarActivity, skuId2);
    }

    public void purchase() {
        // Guests and logged-out users are sent to the join screen, and no store query or purchase
        // happens.
        if (UserSession.getInstance().isGuest() || !UserSession.getInstance().isLoggedIn()) {
            ObJoinActivity.startJoin(this.activity, "data_from_purchase_activity", null);
            return;
        }
        // The query result is handled only while the activity's lifecycle binding allows; a failed
        // query falls back to a fresh purchase through reportPurchase.
        BillingManager.INSTANCE.queryPurchases(this.activity).compose(this.activity.bindToLifecycle()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                VipPurchaseHelper.this.reportPurchase();
            }

            @Override
            public void onNext(Object obj) {
                List list = (List) obj;
                if (AppUtils.isEmptyList(list)) {
                    VipPurchaseHelper.this.reportPurchase();
                    return;
                }
                // Sorts the purchases into two kinds. For example, with [A accepted and older, B
                // not accepted, C accepted and newer by compareTo], latestPurchase becomes C and
                // otherPurchase becomes B. C is then acknowledged and the dialog is skipped. With
                // several unaccepted purchases, the last one in list order is kept.
                IAPPurchase latestPurchase = null;
                IAPPurchase otherPurchase = null;
                for (IAPPurchase purchase : (List<IAPPurchase>) list) {
                    if (VipPurchaseHelper.this.hasPurchased(purchase)) {
                        if (latestPurchase == null || latestPurchase.compareTo(purchase) < 0) {
                            latestPurchase = purchase;
                        }
                    } else {
                        otherPurchase = purchase;
                    }
                }
                // An accepted purchase takes priority: it is acknowledged and then validated by
                // PurchaseRetrySubscriber rather than bought again.
                if (latestPurchase != null) {
                    VipPurchaseHelper vipPurchaseHelper = VipPurchaseHelper.this;
                    BillingManager.INSTANCE.acknowledgePurchase(vipPurchaseHelper.activity, latestPurchase).compose(vipPurchaseHelper.activity.bindToLifecycle()).subscribe(new PurchaseRetrySubscriber(vipPurchaseHelper, latestPurchase));
                    return;
                }
                if (otherPurchase != null) {
                    VipPurchaseHelper helper = VipPurchaseHelper.this;
                    AlertDialog.Builder builder = new AlertDialog.Builder(helper.activity);
                    // The message is filled with the payload id extracted from the other purchase
                    // and the current username; String.valueOf turns a null username into "null".
                    builder.setMessage(helper.activity.getString(R.string.already_subscribed_vip_for_another_account_tip, BillingManager.extractPayloadId(otherPurchase), String.valueOf(UserSession.getInstance().getUsername())));
                    builder.setPositiveButton(R.string.sure, new ConfirmClickListener(helper));
                    builder.setNegativeButton(R.string.cancel, CancelClickListener.INSTANCE);
                    builder.create().show();
                    return;
                }
                VipPurchaseHelper.this.reportPurchase();
            }
        });
    }

    /**
     * Logs the "VIP Subscription Purchase" event with Type and Position when a position is set,
     * then opens the store's purchase flow. Its outcome arrives in PurchaseCallback.
     */
    public final void reportPurchase() {
        if (this.position != null) {
            MelvodexTracker tracker = MelvodexTracker.getInstance();
            String type = getSkuTypeName(this.skuId);
            HashMap map = new HashMap<>();
            map.put("Type", type);
            map.put("Position", this.position);
            tracker.logEventWithParams("VIP Subscription Purchase", map);
        }
        BillingManager.INSTANCE.launchPurchaseFlow(this.activity, this.skuId, new PurchaseCallback(this));
    }

    /**
     * Holds the helper only weakly, so a billing callback that arrives late does not keep the
     * helper and its activity alive. If the helper has been collected, both callbacks do nothing.
     */
    public static class PurchaseCallback implements IAPPurchaseListener {

        public Reference<VipPurchaseHelper> helperRef;

        public PurchaseCallback(VipPurchaseHelper vipPurchaseHelper) {
            this.helperRef = new WeakReference<>(vipPurchaseHelper);
        }

        @Override
        public void onError(IAPException iapException) {
            Reference<VipPurchaseHelper> reference = this.helperRef;
            if (reference != null) {
                VipPurchaseHelper vipPurchaseHelper = reference.get();
                if (vipPurchaseHelper != null) {
                    if (vipPurchaseHelper.position != null) {
                        // A pending payment is logged as a "Done" event. Every other error is
                        // logged as "Failed", with the error's value as the reason.
                        if (iapException.getError() == IAPError.PENDING_PAYMENT) {
                            MelvodexTracker tracker = MelvodexTracker.getInstance();
                            String type = vipPurchaseHelper.getSkuTypeName(vipPurchaseHelper.skuId);
                            HashMap map = new HashMap<>();
                            map.put("Type", type);
                            map.put("Position", vipPurchaseHelper.position);
                            tracker.logEventWithParams("VIP Subscription Purchase Done", map);
                        } else {
                            MelvodexTracker tracker = MelvodexTracker.getInstance();
                            String type = vipPurchaseHelper.getSkuTypeName(vipPurchaseHelper.skuId);
                            String reason = iapException.getError().getValue();
                            HashMap map = new HashMap<>();
                            map.put("Type", type);
                            map.put("Position", vipPurchaseHelper.position);
                            map.put("reason", reason);
                            tracker.logEventWithParams("VIP Subscription Purchase Failed", map);
                        }
                    }
                    // A pending payment shows an explanatory dialog. A user cancellation opens
                    // VipPurchaseActivity, unless the host already is that screen or the
                    // transition screen. Any other error shows its message as a toast.
                    if (iapException.getError() == IAPError.PENDING_PAYMENT) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(vipPurchaseHelper.activity);
                        builder.setMessage(R.string.pending_payment_tip);
                        builder.setPositiveButton(R.string.Okay, PendingPaymentOkListener.INSTANCE);
                        builder.show();
                    } else if (iapException.getError() == IAPError.USER_CANCELLED) {
                        BaseToolbarActivity baseToolbarActivity = vipPurchaseHelper.activity;
                        if (!(baseToolbarActivity instanceof VipPurchaseActivity) && !(baseToolbarActivity instanceof TransitionLightHouseToVipActivity)) {
                            VipPurchaseActivity.startPurchase(baseToolbarActivity, vipPurchaseHelper.position);
                        }
                    } else {
                        ToastUtils.showToastSafe(vipPurchaseHelper.activity, iapException.getMessage());
                    }
                }
            }
        }

        @Override
        public void onPurchased(IAPPurchase iapPurchase) {
            Reference<VipPurchaseHelper> reference = this.helperRef;
            if (reference != null) {
                VipPurchaseHelper vipPurchaseHelper = reference.get();
                if (vipPurchaseHelper != null) {
                    if (vipPurchaseHelper.position != null) {
                        MelvodexTracker tracker = MelvodexTracker.getInstance();
                        String type = vipPurchaseHelper.getSkuTypeName(vipPurchaseHelper.skuId);
                        HashMap map = new HashMap<>();
                        map.put("Type", type);
                        map.put("Position", vipPurchaseHelper.position);
                        tracker.logEventWithParams("VIP Subscription Purchase Done", map);
                    }
                    // A completed store purchase is always followed by receipt validation, with
                    // progress shown.
                    VipPurchaseHelper.validatePurchase(vipPurchaseHelper, iapPurchase);
                }
            }
        }
    }

    /**
     * Receives the receipt validation result through a weak reference, so a helper that has been
     * collected is ignored.
     */
    public static class ValidateCallback implements VipReceiptValidator.ValidationListener {

        public Reference<VipPurchaseHelper> helperRef;

        public ValidateCallback(VipPurchaseHelper vipPurchaseHelper) {
            this.helperRef = new WeakReference<>(vipPurchaseHelper);
        }

        @Override
        public void onValidated(boolean success, String message) {
            Reference<VipPurchaseHelper> reference = this.helperRef;
            if (reference != null) {
                VipPurchaseHelper vipPurchaseHelper = reference.get();
                if (vipPurchaseHelper != null) {
                    // Dismisses the progress first on every outcome, balancing the showProgress
                    // call in validatePurchase.
                    vipPurchaseHelper.dismissProgress();
                    if (success) {
                        SuccessCallback successCallback = vipPurchaseHelper.callback;
                        if (successCallback != null) {
                            successCallback.onSuccess();
                        }
                        ForumHelper.sendVipPurchaseSuccess();
                        ToastUtils.showToastRes(vipPurchaseHelper.activity, R.string.already_vip_tip);
                        BaseToolbarActivity baseToolbarActivity = vipPurchaseHelper.activity;
                        // After success, only the two dedicated purchase screens close themselves;
                        // any other host activity stays open.
                        if (baseToolbarActivity instanceof TransitionLightHouseToVipActivity) {
                            baseToolbarActivity.finish();
                        } else if (baseToolbarActivity instanceof VipPurchaseActivity) {
                            baseToolbarActivity.finish();
                        }
                    } else if (StringUtils.isNotEmpty(message)) {
                        ToastUtils.showToastSafe(vipPurchaseHelper.activity, message);
                    } else {
                        BaseToolbarActivity hostActivity = vipPurchaseHelper.activity;
                        ToastUtils.showToastSafe(hostActivity, hostActivity.getString(R.string.vip_purchase_failed));
                    }
                }
            }
        }
    }
}
