/*
 * Base class for forum requests whose engine reports back to the request itself, and which can be
 * sent again after a moderator login. The constructor builds the engine with this object as its
 * listener and marks it not retryable. retry() first stores the forum's current cookies under a
 * key made from the forum url and user name, then repeats the engine's last request unless that
 * request was the moderator login. showDialog() opens the moderator login dialog and passes this
 * object in as its CookieRetryListener.
 */
package app.blog.request;

import android.app.Activity;

import androidx.transition.ViewGroupUtilsApi14;

import app.cache.dir.ForumCookieStore;
import app.network.request.AbstractEngineListener;
import app.network.request.MelvodexRequest;
import app.login.CookieRetryListener;

import com.melvodex.base.cache.file.ForumCookiesCache;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

public abstract class BaseForumRequest extends AbstractEngineListener implements CookieRetryListener {
    public Activity activity;
    public ForumStatus forumStatus;
    public MelvodexEngine engine;

    public BaseForumRequest(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        engine = new MelvodexEngine(this, forumStatus, this.activity, null);
        retryable = false;
    }

    @Override
    public void retry() {
        String key = ForumCookieStore.getCookieKey(activity, forumStatus.melvodexForum.getUrl(),
                forumStatus.melvodexForum.getUserNameOrDisplayName());
        ForumCookiesCache cache = new ForumCookiesCache();
        cache.writeTime = System.currentTimeMillis();
        // Cookies are kept for 30 minutes from writeTime: 30 * 60 * 1000 = 1,800,000 ms.
        cache.saveForTime = 30 * 60 * 1000;
        cache.cookies = forumStatus.cookies;
        ForumCookieStore.saveCookies(key, cache);
        // a moderator login call is not sent again
        MelvodexRequest last = engine.requestEngine;
        if (!"login_mod".equalsIgnoreCase(last.methodName)) {
            // The repeat uses the stored method name, params and plugin type, and is sent
            // asynchronously.
            last.request(last.methodName, last.params, null, MelvodexEngine.CallMethod.ASNC, last.pluginType);
        }
    }

    public void showDialog() {
        ViewGroupUtilsApi14.createModeratorLoginDialog(activity, forumStatus, this).show();
    }

}
