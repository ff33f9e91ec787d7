/*
 * Stand-in for the push library's receiver base (b.k.b.c.BroadcastBase, obfuscated, refused with
 * Firebase Messaging): a push broadcast (com.google.android.c2dm.intent.RECEIVE) is handed on to
 * the app's messaging service, as the library does, with the push's data as extras.
 */
package b.k.b.c;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadcastBase extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras() == null) return;
        context.startService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName())
                .putExtras(intent.getExtras()));
    }
}
