/*
 * Wraps one purchase history record's raw JSON and signature, parsing the JSON once in the
 * constructor so that each getter reads its field from the parsed object. Equality needs both the
 * raw JSON and the signature to match, while the hash uses the JSON alone.
 */
package billing.client;

import android.text.TextUtils;

import app.text.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase history record parsed from its JSON data, together with its signature.
 */
public class PurchaseHistoryRecord {
    public final String originalJson;
    public final String signature;
    public final JSONObject jsonObject;

    public PurchaseHistoryRecord(String jsonPurchaseHistoryRecord, String signature) throws JSONException {
        originalJson = jsonPurchaseHistoryRecord;
        this.signature = signature;
        // Parsing here means that malformed JSON throws JSONException at construction rather than
        // later in a getter.
        jsonObject = new JSONObject(originalJson);
    }

    /**
     * Returns the {@code developerPayload} field.
     */
    public String getSku() {
        // Reads productId, and optString gives an empty string when the key is missing.
        return jsonObject.optString("productId");
    }

    public String getPurchaseToken() {
        // The fallback applies when token is absent, so {"purchaseToken":"x"} gives x, and with
        // neither key the result is empty.
        return jsonObject.optString("token", jsonObject.optString("purchaseToken"));
    }

    public String getDeveloperPayload() {
        return jsonObject.optString("developerPayload");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PurchaseHistoryRecord)) return false;

        PurchaseHistoryRecord record = (PurchaseHistoryRecord) o;
        return TextUtils.equals(originalJson, record.originalJson)
                && TextUtils.equals(signature, record.signature);
    }

    @Override
    public int hashCode() {
        // Hashing only the JSON stays consistent with equals, because equal records always have
        // equal JSON.
        return originalJson.hashCode();
    }

    @Override
    public String toString() {
        return StringHelper.newBuilderFromString("PurchaseHistoryRecord. Json: ").append(originalJson).toString();
    }
}
