/*
 * Keeps a SKU details JSON string together with its parsed JSONObject, and bases equality, hash
 * and text form on the raw string. A nested result type bundles a response code, a debug message
 * and a list of details.
 */
package billing.client;

import android.text.TextUtils;

import app.text.StringHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SKU details parsed from their JSON data.
 */
public class SkuDetails {

    public final JSONObject jsonObject;
    public final String json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.json = jsonSkuDetails;
        // Parsing in the constructor makes malformed input fail with JSONException before any
        // object exists.
        this.jsonObject = new JSONObject(this.json);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        return object != null
                && SkuDetails.class == object.getClass()
                && TextUtils.equals(json, ((SkuDetails) object).json);
    }

    @Override
    public int hashCode() {
        return json.hashCode();
    }

    @Override
    public String toString() {
        return StringHelper.newBuilderFromString("SkuDetails: ").append(json).toString();
    }

    public static class SkuDetailsResult {
        public int responseCode;
        public String debugMessage;
        public List<SkuDetails> skuDetailsList;

        public SkuDetailsResult(int responseCode, String debugMessage, List<SkuDetails> skuDetailsList) {
            this.responseCode = responseCode;
            this.debugMessage = debugMessage;
            this.skuDetailsList = skuDetailsList;
        }

    }
}
