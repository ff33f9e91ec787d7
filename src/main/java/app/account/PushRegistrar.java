package app.account;

import android.content.Context;

/**
 * Holds the application context used to send push token registration information to the server.
 */
public class PushRegistrar {

    public Context context;

    public PushRegistrar(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * Marker type; callers cast it to PushTokenCallback.
     */
    public static interface Callback2 { }
}
