/* Stand-in for the InMobi ads SDK, obfuscated as com.inmobi.media (refused by the registry): called members only. */
package com.inmobi.media;

import android.util.Log;

/** The SDK's crash reporter: a(event) logs the reported exception here; nothing is sent anywhere. */
public class fn {
    public void a(gk event) { Log.w("InMobi", "reported", event.exception); }
}
