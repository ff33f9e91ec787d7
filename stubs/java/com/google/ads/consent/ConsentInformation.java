/* Stand-in for Google's consent library (com.google.ads.consent, refused by the registry): called members only. */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the ad consent status in the app's preferences. Obfuscated names as the callers use them. */
public final class ConsentInformation {
    private static ConsentInformation instance;
    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("mobileads_consent", Context.MODE_PRIVATE);
    }

    /** getInstance */
    public static synchronized ConsentInformation c(Context context) {
        if (instance == null) instance = new ConsentInformation(context);
        return instance;
    }

    /** setConsentStatus(status, source) */
    public void h(ConsentStatus status, String source) {
        prefs.edit().putString("consent_status", status.name()).putString("consent_source", source).apply();
    }
}
