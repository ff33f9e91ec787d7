/*
 * Handles the reply to a subforum login and records success in ProtectedForumCache so that
 * SubforumClickHandler.openSubforum later treats the subforum as unlocked. A true "result" adds
 * the subforum id to the entry for this forum url and user, stamps the write time, saves it and
 * opens the subforum. A false result notifies the listener of the failure and shows a toast. A
 * failed request finishes the screen and shows the server's error or a default message.
 */
package app.feed.item;

import android.widget.Toast;

import app.cache.dir.ForumCookieStore;
import app.util.MapPrefs;
import app.util.StringUtils;

import com.syledor.tapatalkpro.cache.ProtectedForumCache;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.iap.R;

import java.util.HashMap;

public class LoginResponseListener implements ForumLoginEngine.LoginCallback {

    public final LoginClickListener clickListener;


    public LoginResponseListener(LoginClickListener loginClickListener) {
        clickListener = loginClickListener;
    }

    @Override
    public void onResponse(EngineResponse engineResponse) {
        SubforumClickHandler handler = clickListener.handler;
        Subforum subforum = clickListener.subforum;
        String method = engineResponse.getMethod();
        // A response that is not a HashMap makes this cast throw ClassCastException before any
        // branch runs.
        MapPrefs response = new MapPrefs((HashMap) engineResponse.getResponse());
        // Replies for any other method are ignored.
        if (method.equals("login_forum")) {
            if (engineResponse.isSuccess()) {
                // A missing "result" key counts as a rejected password.
                if (response.getBooleanOrDefault("result", false)) {
                    try {
                        // The key is built from the forum url and the user or display name, the
                        // same inputs openSubforum uses to look the entry up.
                        String keyId = ForumCookieStore.getCacheKey(handler.activity, handler.forumStatus.getUrl(),
                                handler.forumStatus.melvodexForum.getUserNameOrDisplayName());
                        if (ForumCookieStore.exists(keyId)) {
                            ProtectedForumCache cache = ProtectedForumCache.getForumSessionProtected(keyId);
                            if (cache != null) {
                                // For an existing entry the id is added only if absent, and its
                                // saveForTime is left unchanged.
                                if (!cache.protects.containsKey(subforum.getSubforumId())) {
                                    cache.protects.put(subforum.getSubforumId(), Boolean.TRUE);
                                }
                            } else {
                                // The key exists but no entry loads, so a fresh entry is made with
                                // a 1800000 ms lifetime (30 × 60 × 1000).
                                cache = new ProtectedForumCache();
                                cache.saveForTime = 1800000L; // 30 minutes
                                cache.protects = new HashMap<>();
                                cache.protects.put(subforum.getSubforumId(), Boolean.TRUE);
                            }
                            // Both paths that find the key refresh the write time before saving.
                            cache.writeTime = System.currentTimeMillis();
                            ForumCookieStore.save(keyId, cache);
                        } else {
                            // No stored entry yet: start one holding just this subforum id.
                            ProtectedForumCache cache = new ProtectedForumCache();
                            cache.saveForTime = 1800000L; // 30 minutes
                            cache.protects = new HashMap<>();
                            cache.protects.put(subforum.getSubforumId(), Boolean.TRUE);
                            cache.writeTime = System.currentTimeMillis();
                            ForumCookieStore.save(keyId, cache);
                        }
                    } catch (Exception e) {}
                    // Any cache error is swallowed, so after a successful login the subforum still
                    // opens even if the unlock could not be saved.
                    handler.openSubforumActivity(subforum);
                } else {
                    // Wrong password: the listener hears onLoginFailed and the screen is not
                    // finished, unlike the failed-request branch below.
                    if (handler.listener != null) {
                        handler.listener.onLoginFailed();
                    }
                    Toast.makeText(handler.activity, handler.activity.getString(R.string.login_forum_fail),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                // The request itself failed, so the host is asked to finish, and the toast prefers
                // a non-empty server error message over the generic text.
                if (handler.listener != null) {
                    handler.listener.finishActivity();
                }
                Toast.makeText(handler.activity,
                        StringUtils.isNotEmpty(engineResponse.getErrorMessage()) ? engineResponse.getErrorMessage()
                                : handler.activity.getString(R.string.login_forum_fail), Toast.LENGTH_LONG).show();
            }
        }
    }
}
