/* Stand-in for Amazon Publisher Services (DTB) SDK, obfuscated as b.b.a.a (refused by the registry): called members only; bids for no ad. */
package b.b.a.a;

import android.util.Log;

/** The SDK's log. */
public final class c0 {
    private static final String TAG = "DTB";

    public static void a(String msg) { Log.d(TAG, msg); }

    public static void e(String tag, String msg) { Log.e(tag, msg); }

    public static void h(String tag, String msg) { Log.d(tag, msg); }
}
