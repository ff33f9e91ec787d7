/* Stand-in for Google Mobile Ads' internal logger (play-services-ads, refused by the registry): called members only. */
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class zzazk {
    /** Logs an error with its cause. */
    public static void zzc(String message, Throwable throwable) {
        Log.e("Ads", message, throwable);
    }
}
