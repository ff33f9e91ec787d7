package billing.client;

import android.text.TextUtils;

import app.text.StringHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase parsed from its JSON data, together with its signature.
 */
public class Purchase {
    public final String originalJson;
    public final JSONObject jsonObject;
    public final String signature;

    /**
     * Throws JSONException on malformed input, so a Purchase always holds parsed JSON.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        originalJson = jsonPurchaseInfo;
        this.signature = signature;
        jsonObject = new JSONObject(originalJson);

    }


    /**
     * Returns the {@code developerPayload} field.
     */
    public String getDeveloperPayload() {
        return jsonObject.optString("developerPayload");
    }

    /**
     * Returns 2 when the raw {@code purchaseState} is 4, otherwise 1.
     */
    public int getPurchaseState() {
        // A missing purchaseState defaults to 1 and maps to 1; only a raw 4 gives 2, e.g. raw 0 or
        // 4 give 1 or 2.
        if (jsonObject.optInt("purchaseState", 1) != 4) {
            return 1;
        }
        return 2;
    }

    /**
     * Returns the {@code token} field, falling back to {@code purchaseToken}.
     */
    public String getPurchaseToken() {
        // The token key wins when present; otherwise purchaseToken is used, and an empty string
        // when neither exists.
        return jsonObject.optString("token", jsonObject.optString("purchaseToken"));
    }

    /**
     * Returns the product identifier.
     */

    public String getSku() {
        return jsonObject.optString("productId");
    }

    /**
     * Returns the {@code acknowledged} field, true when it is missing.
     */
    public boolean isAcknowledged() {
        // A record without the field counts as acknowledged, so it is never re-acknowledged by
        // mistake.
        return jsonObject.optBoolean("acknowledged", true);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Purchase)) return false;

        Purchase purchase = (Purchase) o;
        // Equality needs both the raw JSON and the signature to match; hashCode uses only the
        // JSON, which stays consistent.
        return TextUtils.equals(originalJson, purchase.originalJson)
                && TextUtils.equals(signature, purchase.signature);
    }

    @Override
    public int hashCode() {
        // Throws if originalJson is null, though the constructor would already have failed on it.
        return originalJson.hashCode();
    }

    @Override
    public String toString() {
        return StringHelper.newBuilderFromString("Purchase. Json: ").append(originalJson).toString();
    }


    /**
     * Result of {@link BillingClientApi#queryPurchases(String)}.
     */
    /** The values getPurchaseState gives. */
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public static class PurchasesResult {
        public List<Purchase> purchasesList;
        public BillingResult billingResult;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
            this.billingResult = billingResult;
        }

        public int getResponseCode() {
            return billingResult.responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }

    }
}
