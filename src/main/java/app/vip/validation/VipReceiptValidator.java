/*
 * Sends a Google Play purchase token to the server for VIP validation and applies the answer
 * locally. validatePurchase builds a GET URL from the purchase, using the token no_receipt when
 * there is none, and passes it to an asynchronous JSON request. The response callback parses the
 * reply, stores VIP flags in the user session preferences, consumes or acknowledges the purchase
 * on success and reports a success flag and a message to the ValidationListener. A network error
 * reports failure.
 */
package app.vip.validation;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import app.account.HttpRequestHelper;
import app.cache2.PrefsUtil;
import app.forum.cache.AppUtils;
import app.forum.follow.ForumHelper;
import app.iap.BillingManager;
import app.iap.IAPPurchase;
import app.network.request.ApiResponse;
import app.status.UserSession;
import app.text.StringHelper;
import app.util.ErrorLogger;
import app.util.JsonPrefs;
import app.util.Logger2;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.iap.R;
import com.melvodex.iap.SkuId;

import okhttp3.Call;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class VipReceiptValidator {
    private static final String TAG = "VIP-Tracking";

    /**
     * May be null; each notification point checks it first.
     */
    public ValidationListener listener;
    public Context appContext;

    public VipReceiptValidator(Context context, ValidationListener listener) {
        // Only the application context is kept, so no activity is held across the asynchronous
        // request.
        appContext = context.getApplicationContext();
        this.listener = listener;
    }

    public void validatePurchase(IAPPurchase purchase) {
        Logger2.log(TAG, "begin to validate", 'd');
        // Without a purchase, productType and sku stay null and only purchase_token is appended.
        String productType = null;
        String sku = null;
        String purchaseToken = "no_receipt";
        if (purchase != null) {
            purchaseToken = purchase.token;
            productType = purchase.skuId.getProductType().getType();
            sku = purchase.skuId.getValue();
        }
        String path = "https://sso.forumapp.example/api/vip/purchase/validate/google";
        // Every parameter is appended with an ampersand, so this relies on buildUrl's result
        // already carrying a query string. Example: token abc, type subs and sku vip_monthly end
        // the URL with &purchase_token=abc&products=subs&product_key=vip_monthly.
        StringBuilder url = new StringBuilder(AppUtils.buildUrl(appContext, path));
        url.append("&purchase_token=").append(purchaseToken);
        if (productType != null) {
            url.append("&products=").append(productType);
        }
        if (sku != null) {
            url.append("&product_key=").append(sku);
        }
        String getUrl = url.toString();
        ErrorLogger.logWithLevel(Log.VERBOSE, TAG, "validate - url:" + getUrl);
        // Effectively final copies are needed because the anonymous callback captures them and
        // productType and sku are reassigned above.
        final String finalProductType = productType;
        final String temPToken = purchaseToken;
        final String finalSku = sku;
        IAPPurchase finalPurchase = purchase;
        new OkTkAjaxAction(appContext).getObject(getUrl, new HttpRequestHelper.JsonCallback() {
            @Override
            public void onSuccess(Object result) {
                // The message starts as the server-hang text and becomes the upgrade-failed text
                // only when a response arrives with success false.
                String message = appContext.getString(R.string.vip_server_hangs_on);
                Logger2.log(TAG, "validate finished", 'd');
                boolean isSuccess = false;
                ApiResponse validateResponse = ApiResponse.parse(result);
                // When the result is null or parse returns null, isSuccess stays false and no
                // preference is written.
                if (result != null && validateResponse != null) {
                    isSuccess = validateResponse.success;
                    if (!isSuccess) {
                        message = appContext.getString(R.string.upgrade_vip_status_failed);
                    }
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
                    StringHelper.putCurrentTime(editor, "vip_last_check_receipt_time_mills_v1");
                    JSONObject json = validateResponse.data;
                    JsonPrefs jsonPrefs = new JsonPrefs(json);
                    // The outcome reported to the listener comes from data.validate_success and
                    // replaces the top-level flag read above. Example: top-level true but
                    // validate_success false reports false with the server-hang message.
                    isSuccess = jsonPrefs.getBooleanOrDefault("validate_success", false);
                    int vipStatus = jsonPrefs.getInteger("vip_status", JsonPrefs.defaultInt);
                    // Both a positive vip_status and validate_success are required before the
                    // purchase is finalised and the status stored.
                    if (vipStatus > 0 && isSuccess) {
                        if (finalPurchase != null) {
                            BillingManager billingManager = BillingManager.INSTANCE;
                            // Lifetime SKUs are consumed while other purchases are acknowledged;
                            // the subscriber ignores every result, so neither call changes what
                            // the listener is told.
                            boolean isForever = SkuId.LIFETIME_VIP_SKU_SET.contains(finalPurchase.skuId);
                            // consume lifetime purchase
                            Observable<Boolean> observable =
                                    isForever ? BillingManager.INSTANCE.consumePurchase(finalPurchase) : BillingManager.INSTANCE.acknowledgePurchase(appContext, finalPurchase);
                            observable.subscribe(new Subscriber<Boolean>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable error) {
                                }

                                @Override
                                public void onNext(Boolean success) {
                                }
                            });
                        }
                        // commit writes synchronously, so the stored status is in place before
                        // sendVipPurchaseSuccess runs.
                        SharedPreferences.Editor sessionEditor = UserSession.getInstance().prefs.edit();
                        sessionEditor.putInt("vip_status", vipStatus);
                        sessionEditor.commit();
                        ForumHelper.sendVipPurchaseSuccess();
                    }
                    // vip_lh and vip_plus are copied only when the data object has the key, so a
                    // reply that omits them leaves the stored values as they were.
                    if (jsonPrefs.json != null && jsonPrefs.json.has("vip_lh")) {
                        UserSession userSession = UserSession.getInstance();
                        boolean vipLh = jsonPrefs.getBooleanOrDefault("vip_lh", false);
                        SharedPreferences.Editor sessionEditor = userSession.prefs.edit();
                        sessionEditor.putBoolean("vip_lh", vipLh);
                        sessionEditor.commit();
                    }

                    if (jsonPrefs.json != null && jsonPrefs.json.has("vip_plus")) {
                        UserSession userSession = UserSession.getInstance();
                        boolean vipPlus = jsonPrefs.getBooleanOrDefault("vip_plus", false);
                        SharedPreferences.Editor sessionEditor = userSession.prefs.edit();
                        sessionEditor.putBoolean("vip_plus", vipPlus);
                        sessionEditor.commit();
                    }
                    // Logs the server's description field, or an empty string when it has none.
                    Logger2.log(TAG, StringHelper.newBuilderFromString("validate finished-description:")
                            .append(json.optString("description", "")).toString(), 'd');
                }

                Logger2.log(TAG, "validate finished:-" + isSuccess, 'd');
                if (!isSuccess) {
                    Logger2.log(TAG, StringHelper.newBuilderFromString("validate finished purchase type:-")
                            .append((finalProductType == null ? "null type" : finalProductType)).toString(), 'd');
                    Logger2.log(TAG, "validate finished purchase token:-" + temPToken, 'd');
                }
                // The last purchase time is cleared only for a failed check that carried a real
                // purchase; a call with no purchase has null type and sku and keeps it.
                if (!isSuccess && finalProductType != null && finalSku != null) {
                    PrefsUtil.clearLastPurchaseTime(appContext);
                }

                if (listener != null) {
                    listener.onValidated(isSuccess, message);
                }
            }

            @Override
            public void onError(Call call, Exception ex) {
                // Passing null runs the response path's failure branch, where isSuccess stays
                // false and nothing is written.
                onSuccess(null);
                Logger2.log(TAG, "action error back", 'd');
                if (ex != null) {
                    Logger2.log(TAG, StringHelper.newBuilderFromString("Exception:\n")
                            .append(ex.toString()).toString(), 'd');
                }
                Logger2.log(TAG, StringHelper.newBuilderFromString("validate finished purchase type:-")
                        .append(finalProductType == null ? "Null type" : finalProductType).toString(), 'd');
                Logger2.log(TAG, "validate finished purchase token:-" + temPToken, 'd');
                if (listener != null) {
                    listener.onValidated(false, appContext.getString(R.string.vip_server_hangs_on));
                    // This path clears the purchase time whenever a product type is known, with no
                    // sku check, and only when a listener is set.
                    if (finalProductType != null) {
                        PrefsUtil.clearLastPurchaseTime(appContext);
                    }
                }
            }
        });
    }

    /**
     * message comes from the failure texts on every path, so callers should branch on success.
     */
    public interface ValidationListener {
        void onValidated(boolean success, String message);
    }
}
