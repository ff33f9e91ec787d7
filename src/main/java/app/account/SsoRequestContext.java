package app.account;

import android.content.Context;

/**
 * Holds the context used when forum info responses are handled.
 */
public class SsoRequestContext {

    /**
     * Kept as passed in, not converted to the application context.
     */
    public Context context;

    public SsoRequestContext(Context context) {
        this.context = context;
    }

    /**
     * Marker type; callers cast it to a concrete listener.
     */
    public static interface Callback2 { }
}
