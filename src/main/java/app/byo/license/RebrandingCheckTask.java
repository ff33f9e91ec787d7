/*
 * Background check started by fetchByoInfo alongside the network request. It loads the top forum
 * and cached rebranding config, keeps them only when they are usable, waits a second, and then
 * runs verifyLicense on the main thread unless a check is already in progress.
 */
package app.byo.license;

import android.app.Activity;
import android.content.Intent;

import app.account.CardActionHandler;
import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;

import com.melvodex.base.forum.RebrandingConfig;
import com.melvodex.base.model.MelvodexForum;

public final class RebrandingCheckTask implements Runnable {
    public final CardActionHandler loader;
    public final Activity activity;
    public final Intent intent;

    public RebrandingCheckTask(Activity activity, CardActionHandler loader, Intent intent) {
        this.activity = activity;
        this.loader = loader;
        this.intent = intent;
    }

    @Override
    public void run() {
        MelvodexForum forum = ForumCache.InstanceHolder.INSTANCE.getTopForum(activity);
        RebrandingConfig config = forum == null ? null : loader.loadCachedConfig();
        // A cached config that is not purchased or has no tabs is dropped, so only a usable, paid
        // config can skip the network.
        if (config != null && (!config.isPurchase() || AppUtils.isCollectionEmpty(config.getTabList()))) {
            config = null;
        }
        if (forum == null || config == null) {
            return;
        }
        try {
            // The one-second wait gives the network answer a head start. If that answer has
            // already begun a check by then, this task stops.
            Thread.sleep(1000);
        } catch (InterruptedException ignored) {
        }
        if (ByoHelper.checkInProgress) { //如果已进入下一个流程，则结束运行
            return;
        }
        try {
            RebrandingConfig targetConfig = config;
            // Posted to the UI thread because verifyLicense may build dialogs. Any exception from
            // posting is swallowed.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ByoHelper.verifyLicense(forum, targetConfig, activity, intent);
                }
            });
        } catch (Exception ignored) {
        }
    }
}
