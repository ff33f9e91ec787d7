/*
 * Re-establishes a forum session for a stored ForumStatus by choosing one of three
 * ForumLoginRequest paths. The first reuses saved cookies, the second is a password-less sign-in
 * for a user signed in at app level, and the third is a username and password login. Each path
 * wraps the caller's LoginCallback in a listener. On success the listener puts the status in the
 * shared ForumStatusCache2 map, but only for ASNC calls, and posts a login request when
 * persistLogin is set. On failure it drops the status from that map. Callers construct the
 * manager, may set persistLogin, and then call login.
 */
package app.account;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.forum.cache.AppUtils;
import app.status.UserSession;
import app.util.ForumStatusCache2;
import app.util.StringUtils;

public class ReloginManager {

    /**
     * Set by login and read by every listener when the reply arrives, so a second login call
     * before the first answers sends both results to the newer callback.
     */
    public LoginCallback callback;
    /**
     * Read inside the listeners, not when login starts, so a value set after login but before the
     * reply still applies.
     */
    public boolean persistLogin;
    public Context context;
    public ForumStatus forumStatus;
    public ForumLoginRequest engine;
    /**
     * The first constructor builds the engine with this ASNC default. The listeners compare
     * against it to decide whether the shared status map is touched at all.
     */
    public MelvodexEngine.CallMethod callMethod = MelvodexEngine.CallMethod.ASNC;

    public ReloginManager(Context context, ForumStatus status) {
        this.context = context;
        this.forumStatus = status;
        this.engine = new ForumLoginRequest(context, status, this.callMethod);
    }

    public ReloginManager(Context context, ForumStatus status, MelvodexEngine.CallMethod callMethod) {
        this.context = context;
        this.forumStatus = status;
        this.engine = new ForumLoginRequest(context, status, callMethod);
        this.callMethod = callMethod;
    }

    /**
     * Counts as logged in only when the login webview URL and the user name are both non-empty and
     * cookies are present. If any one is missing, login takes a credential path instead of the
     * cookie path.
     */
    public static boolean isLoggedIn(ForumStatus status) {
        return !StringUtils.isEmptyString(status.getLoginWebviewUrl())
                && !StringUtils.isEmptyString(status.getUserName())
                && status.getCookies() != null;
    }

    public void login(LoginCallback callback) {
        this.callback = callback;
        if (isLoggedIn(this.forumStatus)) {
            ForumLoginRequest.ForumLoginListener listener = new ForumLoginRequest.ForumLoginListener() {
                @Override
                public void onSuccess(ForumStatus status) {
                    // The cookie and password-less paths mark the signed-in forum user before
                    // caching. The password path below never calls setSignInForumUser.
                    status.setSignInForumUser(context);
                    if(callMethod == MelvodexEngine.CallMethod.ASNC){
                        ForumStatusCache2.SingletonHolder.INSTANCE.forumStatusMap.put(status.getId(), status);
                    }

                    if(persistLogin){
                        AppUtils.postLoginRequest(status.getId());
                    }
                    ReloginManager.this.callback.onSuccess(status);
                }

                @Override
                public void onError(int errorCode, String errorMessage, String ssoImageUrl) {
                    if(callMethod == MelvodexEngine.CallMethod.ASNC){
                        // Removes this manager's own forumStatus, not a status handed back by the
                        // engine.
                        ForumStatusCache2.SingletonHolder.INSTANCE.removeForumStatus(forumStatus);
                    }
                    ReloginManager.this.callback.onError(errorCode, errorMessage, ssoImageUrl);
                }
            };
            engine.loginWithCookies(listener);
        } else {
            // Password-less sign-in applies only when the app-level session is signed in and the
            // forum entry has no stored password. Otherwise the stored username and password are
            // sent.
            if (UserSession.getInstance().isLoggedIn() && !this.forumStatus.melvodexForum.hasPassword()) {
                ForumLoginRequest.ForumLoginListener listener = new ForumLoginRequest.ForumLoginListener() {
                    @Override
                    public void onSuccess(ForumStatus status) {
                        status.setSignInForumUser(context);
                        if(callMethod == MelvodexEngine.CallMethod.ASNC) {
                            ForumStatusCache2.SingletonHolder.INSTANCE.forumStatusMap.put(status.getId(), status);
                        }
                        if(persistLogin){
                            AppUtils.postLoginRequest(status.getId());
                        }
                        ReloginManager.this.callback.onSuccess(status);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage, String ssoImageUrl) {
                        if(callMethod == MelvodexEngine.CallMethod.ASNC) {
                            ForumStatusCache2.SingletonHolder.INSTANCE.removeForumStatus(forumStatus);
                        }
                        ReloginManager.this.callback.onError(errorCode, errorMessage, ssoImageUrl);
                    }
                };
                // Only the stored username and the listener carry data here. The nulls and boolean
                // literals are positional arguments whose meaning is set by
                // ForumLoginRequest.signIn.
                engine.signIn(
                        this.forumStatus.melvodexForum.getUserName(),
                        null,
                        null,
                        true,
                        false,
                        false,
                        null,
                        false,
                        listener, null);
            } else {
                // Copied onto the engine before engine.login is called. It stays set on this
                // engine for any later call.
                engine.registerEmail = forumStatus.getRegisterEmail();
                ForumLoginRequest.ForumLoginListener listener = new ForumLoginRequest.ForumLoginListener() {
                    @Override
                    public void onSuccess(ForumStatus status) {
                        if(callMethod == MelvodexEngine.CallMethod.ASNC) {
                            ForumStatusCache2.SingletonHolder.INSTANCE.forumStatusMap.put(status.getId(), status);
                        }
                        if(persistLogin){
                            AppUtils.postLoginRequest(status.getId());
                        }
                        ReloginManager.this.callback.onSuccess(status);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage, String ssoImageUrl) {
                        if(callMethod == MelvodexEngine.CallMethod.ASNC){
                            ForumStatusCache2.SingletonHolder.INSTANCE.removeForumStatus(forumStatus);
                        }
                        ReloginManager.this.callback.onError(errorCode, errorMessage, ssoImageUrl);
                    }
                };
                engine.login(
                        this.forumStatus.melvodexForum.getUserName(),
                        this.forumStatus.melvodexForum.getPassword(),
                        listener);
            }
        }
    }

    /**
     * Invoked from the listeners after the shared status map has been updated or cleared.
     */
    public interface LoginCallback {
        void onSuccess(ForumStatus status);

        void onError(int errorCode, String errorMessage, String ssoImageUrl);
    }
}
