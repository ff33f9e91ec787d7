package billing.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import billing.client.BillingResult;
import billing.client.Purchase;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Logging and the reading of the store's purchase broadcasts.
 */
public final class BillingHelper {
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String DEBUG_MESSAGE = "DEBUG_MESSAGE";
    /**
     * Keys of the broadcast's extras. The data and signature lists are matched by index.
     */
    public static final String PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

    private BillingHelper() {
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logError(String tag, String msg) {
        // Errors are written at warning level, not with Log.e.
        Log.w(tag, msg);
    }

    /**
     * The result the broadcast carries; an intent without extras is an error (code 6).
     */
    public static BillingResult parseBillingResult(Intent intent, String tag) {
        BillingResult.BillingResultBuilder builder = BillingResult.newBuilder();
        // A null intent and an intent without extras are treated the same.
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            logError(tag, "Unexpected null intent received.");
            builder.responseCode = 6;
            builder.debugMessage = "An internal error occurred.";
        } else {
            // A missing response code counts as error 6, and a missing message as "".
            builder.responseCode = extras.getInt(RESPONSE_CODE, 6);
            builder.debugMessage = extras.getString(DEBUG_MESSAGE, "");
        }
        return builder.build();
    }

    /**
     * The purchases of the broadcast, each JSON with its signature at the same index; null when it
     * carries none. A purchase that is not valid JSON is logged and left out.
     */
    public static List<Purchase> parsePurchases(Bundle extras) {
        if (extras == null) {
            return null;
        }
        ArrayList<String> data = extras.getStringArrayList(PURCHASE_DATA_LIST);
        ArrayList<String> signatures = extras.getStringArrayList(SIGNATURE_LIST);
        // Without the data list the result is null, even when signatures are present. An empty
        // list gives an empty result, not null.
        if (data == null) {
            return null;
        }
        List<Purchase> purchases = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            // A missing or shorter signature list gives null signatures for the purchases it
            // doesn't cover, rather than failing.
            String signature = signatures != null && i < signatures.size() ? signatures.get(i) : null;
            try {
                purchases.add(new Purchase(data.get(i), signature));
            } catch (JSONException e) {
                // Later purchases are still read. Once one is left out, indexes in the result no
                // longer match the broadcast's lists.
                logError("BillingHelper", "Got an exception trying to decode the purchase: " + e);
            }
        }
        return purchases;
    }
}
