/*
 * Fetches the device advertising ID on a background thread and stores it in a public static field
 * that other code reads directly. The field stays null until the lookup finishes, and stays null
 * if the lookup fails.
 */
package app.forum.follow;

import android.content.Context;

import app.util.ErrorLogger;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class AdvertisingIdFetcher {
    public static String advertisingId;

    public static void fetchAdvertisingId(final Context appContext) {
        // A non-null ID skips the lookup, while a null one starts another attempt. That includes a
        // null left by an earlier failed attempt.
        if (advertisingId == null) {
            new Thread() {
                public void run() {
                    AdvertisingIdClient.Info info = null;
                    try {
                        info = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                    } catch (IllegalStateException | GooglePlayServicesRepairableException e) {
                        ErrorLogger.log(e);
                    } catch (Exception e2) {
                        ErrorLogger.log(e2);
                    }
                    AdvertisingIdFetcher.advertisingId = info != null ? info.getId() : null;
                }
            }.start();
        }
    }
}
