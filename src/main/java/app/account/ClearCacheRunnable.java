/*
 * Runnable that clears the app cache through AppUtils when run; the context and force flag are
 * kept as given at construction.
 */
package app.account;

import android.content.Context;

import app.forum.cache.AppUtils;

public final class ClearCacheRunnable implements Runnable {
    public final Context context;
    public final boolean force;

    public ClearCacheRunnable(Context context, boolean force) {
        this.context = context;
        this.force = force;
    }

    @Override
    public void run() {
        this.context.getApplicationContext();
        AppUtils.clearCache();
    }
}
