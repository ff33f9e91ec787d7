package app.account;

import android.app.Activity;
import android.content.Context;

import app.dialog.DialogHolder;

import app.forum.follow.ForumHelper;
import app.network.request.AbstractEngineListener;
import app.util.ForumApiCall;
import app.status.UserSession;
import app.util.MapPrefs;
import app.util.StringUtils;

import com.melvodex.base.config.ForumConfig;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.SsoStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads a forum's config into its ForumStatus and logs the user in to the forum over the forum's
 * XML-RPC API: with the stored password (login), through the user's app account (sign_in), or by
 * reusing the session cookies the forum already gave.
 */
public class ForumLoginRequest extends AbstractEngineListener {
    public Context context;
    public MelvodexForum forum;
    public ForumStatus forumStatus;
    public MelvodexEngine.CallMethod callMethod;
    public MelvodexEngine engine;
    public int pageIndex;
    public int pageSize;
    public String registerEmail;
    public ForumApiCall.ForumStatusListener forumStatusListener;
    public ForumLoginListener loginListener;
    public ForumLoginSuccessListener successListener;
    /** Set while a login waits for its answer; the two-step dialog clears it. */
    public static boolean loginInProgress;
    public Activity activity;
    public String username;
    public String password;
    public String email;
    public String ssoToken;
    public HashMap extraParams;
    public HashMap referMap;
    public boolean withSso;
    public boolean allowRegister;
    public boolean saveLogin;
    public boolean checkPassword;
    public boolean skipPasswordCheck;
    public boolean melvodexIdAuthorized;
    /** Whether the app account's id is known to be synced with the forum (SilentUserCallback). */
    public boolean ttidSynced;

    public ForumLoginRequest(Context context, ForumStatus forumStatus, MelvodexEngine.CallMethod callMethod) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.forum = forumStatus.melvodexForum;
        this.callMethod = callMethod;
        // The engine reports every answer to this object's onResponse.
        this.engine = new MelvodexEngine(this, forumStatus, context, null);
        if (context instanceof Activity) {
            // With any other context, activity stays null.
            this.activity = (Activity) context;
        }
    }

    /** The connect and read timeouts, in seconds, of the requests this login sends. */
    public void setTimeouts(int connectTimeout, int readTimeout) {
        engine.pageIndex = connectTimeout;
        engine.pageSize = readTimeout;
    }

    /** Asks the forum for its config (get_config); forumStatusListener gets the filled status. */
    public void load() {
        // forumStatusListener must be set before this; the answer goes to it without a null check.
        call("get_config", new ArrayList());
    }

    /** Logs in with the user name and password stored for the forum. */
    public void login(ForumLoginListener listener) {
        // Sends the stored credentials; the result is not kept (saveLogin false).
        login(forum.getUserName(), forum.getPassword(), listener);
    }

    public void login(String username, String password, ForumLoginListener listener) {
        login(username, password, false, false, false, listener, null);
    }

    public void login(String username, String password, boolean withSso, boolean allowRegister, boolean saveLogin,
                      ForumLoginListener listener, ForumLoginSuccessListener successListener) {
        // checkPassword defaults to true here.
        login(username, password, withSso, allowRegister, saveLogin, true, listener, successListener);
    }

    public void login(String username, String password, boolean withSso, boolean allowRegister, boolean saveLogin,
                      boolean checkPassword, ForumLoginListener listener, ForumLoginSuccessListener successListener) {
        this.username = username;
        this.password = password;
        this.withSso = withSso;
        this.allowRegister = allowRegister;
        this.saveLogin = saveLogin;
        this.checkPassword = checkPassword;
        this.loginListener = listener;
        this.successListener = successListener;
        // Cleared by any error answer and by finishSignIn; a register success leaves it set for
        // the login that follows.
        loginInProgress = true;
        ArrayList params = new ArrayList();
        // Username and password are sent as StringUtils.getBytes2 gives them; sign_in's token and
        // code go as plain strings.
        params.add(StringUtils.getBytes2(username));
        params.add(StringUtils.getBytes2(password));
        call("login", params);
    }

    public void loginWithCheck(String username, String password, boolean saveLogin, boolean checkPassword,
                               HashMap extraParams, ForumLoginListener listener, ForumLoginSuccessListener successListener) {
        // Plain login never sets extraParams, so it keeps whatever an earlier call stored.
        this.extraParams = extraParams;
        login(username, password, false, false, saveLogin, checkPassword, listener, successListener);
    }

    /** Creates the forum account (register), then logs in with it and keeps the login. */
    public void register(String username, String password, String email, HashMap customFields, ForumLoginListener listener) {
        this.username = username;
        this.password = password;
        this.email = email;
        // A registration always keeps the login: the login that follows success also passes
        // saveLogin true.
        this.saveLogin = true;
        this.loginListener = listener;
        loginInProgress = true;
        ArrayList params = new ArrayList();
        params.add(StringUtils.getBytes2(username));
        params.add(StringUtils.getBytes2(password));
        params.add(StringUtils.getBytes2(email));
        // Custom fields go as a fourth parameter only when there are some; otherwise three are
        // sent.
        if (customFields != null && !customFields.isEmpty()) {
            params.add(customFields);
        }
        call("register", params);
    }

    /** Signs in to the forum with the user's app account alone. */
    public void loginWithMelvodexId(ForumLoginListener listener) {
        UserSession session = UserSession.getInstance();
        // No token, so ssoLogin uses the session's; registering is allowed and the login is kept.
        ssoLogin(session.getUsername(), session.getEmail(), true, true, null, listener, null);
    }

    /** Signs in through the user's app account, with the forum password when one is given. */
    public void loginWithSso(String username, String password, String ssoToken, boolean withSso, boolean allowRegister,
                             boolean saveLogin, HashMap extraParams, boolean checkPassword, ForumLoginListener listener,
                             ForumLoginSuccessListener successListener) {
        // The password is not sent with sign_in; it is held so that a kept login stores it after
        // success.
        this.password = password;
        this.withSso = withSso;
        this.checkPassword = checkPassword;
        this.successListener = successListener;
        ssoLogin(username, null, allowRegister, saveLogin, ssoToken, listener, extraParams);
    }

    /** Signs in with the user's app account instead of a forum password (sign_in). */
    public void ssoLogin(String username, String email, boolean allowRegister, boolean saveLogin, String token,
                         ForumLoginListener listener, HashMap extraParams) {
        this.loginListener = listener;
        this.username = username;
        this.email = email;
        this.allowRegister = allowRegister;
        this.saveLogin = saveLogin;
        this.ssoToken = token;
        this.extraParams = extraParams;
        loginInProgress = true;
        UserSession session = UserSession.getInstance();
        ArrayList params = new ArrayList();
        // Positional: token, account id, email, username. A null token falls back to the session's
        // token.
        params.add(token == null ? String.valueOf(session.getToken()) : token);
        params.add(getTtgCode());
        // A null email is sent as an empty string.
        params.add(StringUtils.getBytes2(email == null ? "" : email));
        params.add(StringUtils.getBytes2(username));
        call("sign_in", params);
    }

    public void signIn(String username, String email, String token, boolean allowRegister, boolean saveLogin,
                       boolean checkPassword, String password, boolean refreshToken, ForumLoginListener listener,
                       HashMap extraParams) {
        ssoLogin(username, email, allowRegister, saveLogin, token, listener, extraParams);
    }

    /** The forum's session cookies are still held: the user is logged in without a new request. */
    public void restoreLogin(ForumLoginListener listener) {
        // No request is sent, the status is not cached and loginInProgress is left as it is.
        forumStatus.setLogin(true);
        listener.onSuccess(forumStatus);
    }

    public void loginWithCookies(ForumLoginListener listener) {
        restoreLogin(listener);
    }

    /** The code that goes with the token in sign_in: the user's app account id. */
    public String getTtgCode() {
        return String.valueOf(UserSession.getInstance().getAuId());
    }

    /** A sign-in that could not start (no token) ends with the listener told why. */
    public static void handleSignInError(ForumLoginRequest request, String message) {
        loginInProgress = false;
        // loginListener must already be set; the error code is 0 and no image url is given.
        request.loginListener.onError(0, message, null);
    }

    /** Ends a login: the status is cached when the login is to be kept. */
    public void finishSignIn(boolean success, boolean signIn) {
        loginInProgress = false;
        // A failed or unkept login caches nothing.
        if (success && saveLogin) {
            ForumHelper.cacheForumStatus(context, forumStatus);
        }
    }

    /** The forum keeps the outcome of signing the app account in to it. */
    public void handleSsoResult(MelvodexForum forum, SsoStatus.ErrorStatus ssoError) {
        forum.setSsoStatus(ssoError);
    }

    /** Stores what a response's extra_user_info tells of the user. */
    public static void saveExtraUserInfo(Context context, MapPrefs info, ForumStatus forumStatus, boolean cache, boolean fromConfig) {
        // Only user_type is read; without it the stored type stays as it was.
        if (info.hasKey("user_type")) {
            forumStatus.setUserType(info.getString("user_type", ""));
        }
        if (cache) {
            ForumHelper.cacheForumStatus(context, forumStatus);
        }
    }

    private void call(String method, ArrayList params) {
        // SNC selects the synchronous call; any other method goes async.
        if (callMethod == MelvodexEngine.CallMethod.SNC) {
            engine.callSyncList(method, params);
        } else {
            engine.callAsyncList(method, params);
        }
    }

    @Override
    public void onResponse(EngineResponse resp) {
        String method = resp.getMethod();
        // A response that is not a map is treated like no map at all.
        HashMap map = resp.getResponse() instanceof HashMap ? (HashMap) resp.getResponse() : null;
        if ("get_config".equals(method)) {
            if (!resp.isSuccess() || map == null) {
                forumStatusListener.onError(resp.getResponseHttpStatusCode(), resp.getErrorMessage());
                return;
            }
            // The parsed config is copied into the existing forumStatus, so the listener gets that
            // same object filled in.
            ForumApiCall.copyConfig(ForumConfig.parse(context, forum.getId(), map), forumStatus);
            forumStatusListener.onSuccess(forumStatus);
            return;
        }
        // For the login methods a missing map becomes empty, so "result" reads false and the error
        // path runs.
        MapPrefs result = new MapPrefs(map == null ? new HashMap() : map);
        if (!resp.isSuccess() || !result.getBoolean("result")) {
            loginInProgress = false;
            String message = resp.isSuccess() ? result.getString("result_text", "") : resp.getErrorMessage();
            // The answer's "error" wins over the HTTP status: {result: false, result_text: "x"}
            // with status 200 and no "error" reaches the listener as (200, "x").
            loginListener.onError(result.getInteger("error", resp.getResponseHttpStatusCode()), message, null);
            return;
        }
        if ("register".equals(method)) {
            forumStatus.setRegisterEmail(email);
            // Logs in with the same credentials; the listener hears only once that login ends, and
            // checkPassword resets to true.
            login(username, password, false, false, true, loginListener, successListener);
            return;
        }
        forumStatus.setLogin(true);
        // Absent fields: user_id becomes "", the stored user name stays, can_send_pm defaults to
        // true and the other two to false.
        forum.setUserId(result.getString("user_id", ""));
        forum.setUserName(result.getString("username", forum.getUserName()));
        forumStatus.setAvatarUrl(result.getString("icon_url", ""));
        forumStatus.setCanSendPm(result.getBooleanOrDefault("can_send_pm", true));
        forumStatus.setCanModerate(result.getBooleanOrDefault("can_moderate", false));
        forumStatus.setCanUploadAvatar(result.getBooleanOrDefault("can_upload_avatar", false));
        // Only a kept login with a known password stores it.
        if (saveLogin && password != null) {
            forum.setRawPassword(password);
        }
        // Runs before the listener, so the flag is cleared and a kept status cached by the time it
        // is told.
        finishSignIn(true, "sign_in".equals(method));
        loginListener.onSuccess(forumStatus);
    }

    /** Told, after a login, of the topic the forum asks to open (forced view). */
    public interface ForumLoginSuccessListener {
        void onSuccess(ForumStatus forumStatus, String tid);
    }

    /** Told of a forum status together with the url to open once logged in. */
    public interface ResultCallback {
        void onResult(ForumStatus forumStatus, String url);
    }

    /** What the two-step password dialog holds: the login it answers. */
    public static class LoginCallback implements DialogHolder.DialogCallback {
        public final ForumLoginRequest request;

        public LoginCallback(ForumLoginRequest request) {
            this.request = request;
        }
    }

    public interface ForumLoginListener {
        void onSuccess(ForumStatus forumStatus);

        /**
         * This class always passes null as ssoImageUrl.
         */
        void onError(int errorCode, String errorMessage, String ssoImageUrl);
    }
}
