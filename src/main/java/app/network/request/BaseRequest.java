/*
 * Base for forum API requests. The constructor stores the forum state, token, listener, converter
 * and action. When a forum state is given, it also asks the subclass for the URL through buildUrl.
 * buildHeaders and setTimeouts prepare the HTTP call; setTimeouts works on requestCall, so that
 * field must be set first. After a reply, processResponse updates the shared ForumStatus from the
 * response headers and saves extra user info. It then rewrites the EngineResponse's success flag,
 * error text, result URL and reason code from the reply body. reportError writes a warning log and
 * sends an analytics event for a failed call.
 */
package app.network.request;

import android.content.Context;
import android.util.Log;

import app.cache2.PrefsUtil;
import com.syledor.tapatalkpro.MelvodexApp;
import app.forum.cache.AppUtils;
import app.account.ForumLoginRequest;
import app.status.InvalidStatuses;
import app.status.UserSession;
import app.text.StringHelper;
import app.util.ErrorLogger;
import app.util.ForumStatusCache2;
import app.util.MapPrefs;
import app.util.ProBoardsCheck;
import app.util.SettingsUtil;
import app.util.StringUtils;

import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.base.util.UserAgent;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Call;

public abstract class BaseRequest {

    public RequestCall requestCall;
    public Context context;
    public String url;
    public MelvodexEngine.CallMethod method;
    /**
     * Written under the object's lock by setInProgress.
     */
    public boolean inProgress;
    public ResponseListener listener;
    public EngineListener engineListener;
    public String ttToken;
    public ForumStatus forumStatus;
    public ObjectConverter requestConfig;
    public String action;
    public Object extra;
    public Callback callback;
    public int retryCount;
    public int priority;
    /**
     * Set to true by processResponse when the logged-in user's type leaves the invalid-status
     * list; nothing here resets it to false.
     */
    public boolean userTypeChanged;

    /**
     * Only stores its arguments; the URL is built last, once the fields that buildUrl may read are
     * in place.
     */
    public BaseRequest(Context context, ForumStatus forumStatus, String ttToken, EngineListener callback, ObjectConverter config, String action, Object object) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.ttToken = ttToken ;
        this.engineListener = callback;
        this.requestConfig = config;
        this.action = action;
        this.extra = object;
        // With no forum state, url stays null and buildUrl is never called.
        if (forumStatus == null)
            return;
        this.url = buildUrl();
    }

    /**
     * Called from the superclass constructor, so it runs before the subclass's own field
     * initializers and constructor body.
     */
    public abstract String buildUrl();

    public abstract void startCall(MelvodexEngine.CallMethod method, boolean compress);

    public HashMap<String, String> buildHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        // When the forum does not ask for zipped replies, this Accept-Encoding value is sent
        // instead of letting the client default apply.
        if (forumStatus != null && !forumStatus.isRequestZip()) {
            headers.put("Accept-Encoding", "identify");
        }

        headers.put("mobiquoid", "4");
        headers.put("Accept", "*/*");
        headers.put("Accept-Language", AppUtils.getLanguageCode(context));
        try {
            // The forum's stored cookie goes out for every action except login and authorize_user.
            // For those two actions it is sent only when the forum has a login webview URL; any
            // other case gets the fixed placeholder cookie. An exception here, such as a null
            // action, skips the rest of the cookie and token step without failing the headers.
            if (((forumStatus != null) && (!"login".equals(action) && !action.equals("authorize_user"))) ||
                    ((!StringUtils.isEmptyString(forumStatus.getLoginWebviewUrl())) && ("login".equals(action) || action.equals("authorize_user")))) {
                String cookie = forumStatus.getCookie();
                if (null != cookie) {
                    headers.put("Cookie", cookie);
                }
            } else {
                headers.put("Cookie", "melvodex = 1");
            }

            // The X-TT token header is only added on login, and only when the token is non-empty.
            if ("login".equals(action)) {
                if (!StringUtils.isEmptyString(ttToken)) {
                    headers.put("X-TT", ttToken);
                }
            }
        } catch (Exception ignored) { }

        UserSession session = UserSession.getInstance();
        // Session id and token headers are only added for forums whose melvodexForum reports
        // isTtg().
        if (forumStatus != null && forumStatus.melvodexForum != null && forumStatus.melvodexForum.isTtg()) {
            headers.put("TT-Id", String.valueOf(session.getAuId()));
            headers.put("TT-Token", String.valueOf(session.getToken()));
        }
        // The app version and app id headers are sent on every request, whatever the forum.
        headers.put("TT-VERSION", String.valueOf(MelvodexApp.AppInfo.versionCode));
        headers.put("TT-APP-ID", MelvodexApp.AppInfo.getAppId());

        Context context = this.context ;
        ForumStatus forumStatus = this.forumStatus ;
        String version = SettingsUtil.getVersionName(context);
        // A user-agent preference other than "0" overrides every forum-specific choice with the
        // fixed Android string plus the app version.
        if (!PrefsUtil.getUserAgent(context).equals("0")) {
            String userAgent  ="Mozilla/5.0 (Linux; Android 6.0.1; Nexus 6 Build/MMB29K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.83 Mobile Safari/537.36 Melvodex/";
            StringHelper.putConcatValue(userAgent, version, headers, "User-Agent");
        } else {
            // Built apps choose between the iPhone and desktop strings by isAgent. Without a forum
            // state, the iPhone string is used with the version.
            if (MelvodexApp.AppInfo.isByo) {
                if (forumStatus == null) {
                    String userAgent = "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_1_3 like Mac OS X; fr-fr) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7E18 Safari/528.16";
                    StringHelper.putConcatValue(userAgent, version, headers, "User-Agent");
                } else if (forumStatus.isAgent()) {
                    String userAgent = "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_1_3 like Mac OS X; fr-fr) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7E18 Safari/528.16 BYO-4/";
                    StringHelper.putConcatValue(userAgent, version, headers, "User-Agent");
                } else {
                    String userAgent  ="Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.86 Safari/537.36 BYO-4/";
                    StringHelper.putConcatValue(userAgent, version, headers, "User-Agent");
                }
            } else {
                if (forumStatus == null) {
                    String userAgent = "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_1_3 like Mac OS X; fr-fr) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7E18 Safari/528.16";
                    headers.put("User-Agent", userAgent);
                } else {
                    // In the standard app, a forum's own user agent wins. Otherwise isAgent picks
                    // the platform default, and anything else gets the desktop string plus the
                    // version.
                    MelvodexForum melvodexForum = forumStatus.melvodexForum;
                    if (melvodexForum != null && !StringUtils.isEmptyString(melvodexForum.getUserAgent())) {
                        headers.put("User-Agent", melvodexForum.getUserAgent());
                    } else {
                        if (forumStatus.isAgent()) {
                            headers.put("User-Agent", UserAgent.getDefaultUserAgent(context));
                        } else {
                            String userAgent  ="Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.86 Safari/537.36 Melvodex/";
                            StringHelper.putConcatValue(userAgent, version, headers, "User-Agent");
                        }

                        // The fromapp header is only added on the fallback path, where the forum
                        // has no user agent of its own.
                        if (ProBoardsCheck.isProBoards(context)) {
                            headers.put("fromapp", "melvodex");
                        }
                    }
                }
            }
        }

        return headers;
    }

    /**
     * Arguments are in seconds and converted to milliseconds. Zero selects the defaults of 60 s to
     * connect and 90 s to read and write. For example, setTimeouts(30, 0) gives 30000 ms to
     * connect and 90000 ms to read and write.
     */
    public void setTimeouts(int connTimeOut, int readTimeOut) {
        if (connTimeOut == 0) {
            requestCall.connTimeOut(60 * 1000);
        } else {
            requestCall.connTimeOut(connTimeOut * 1000);
        }
        if (readTimeOut == 0) {
            requestCall.writeTimeOut(90 * 1000);
            requestCall.readTimeOut(90 * 1000);
        } else {
            requestCall.writeTimeOut(readTimeOut * 1000);
            requestCall.readTimeOut(readTimeOut * 1000);
        }
    }

    /**
     * Rewrites the engine response in place from the forum side. The success rule differs for GET
     * and POST, and the action name is copied in as the method.
     */
    public void processResponse(boolean isGet, EngineResponse engineResponse) {
        if (engineResponse != null) {
            // The TT-User-Info header reports whether the user left, is inactive or is banned
            if (forumStatus.isSsoStageEnable() && null != engineResponse.getHeaders()) {
                ResponseGetHeader responseGetHeader = ResponseGetHeader.getFromHeader(engineResponse.getHeaders().get("TT-User-Info"));
                if (null != responseGetHeader) {
                    if (!responseGetHeader.success) {
                        // Only the last four digits of the code are compared, so a code of 201313
                        // gives 1313 and marks the user as left. A successful header leaves all
                        // three flags as they were.
                        forumStatus.setTtgUserLeft(responseGetHeader.code % 10000 == 1313);
                        forumStatus.setTtgUserInactive(responseGetHeader.code % 10000 == 1319);
                        forumStatus.setTtgUserBanned(responseGetHeader.code % 10000 == 1322);
                    }
                    // The forum state is cached again whenever the header parses, even on success,
                    // so other readers see the updated flags.
                    ForumStatusCache2.SingletonHolder.INSTANCE.put(forumStatus);
                    if (forumStatus.isTtgUserLeft())
                        StringHelper.postMessage("update_forum_status");
                }
            }

            // Extra user info is only saved from successful map replies. The final flag tells the
            // saver whether this was a get_config call.
            if (null != engineResponse.getResponse() && engineResponse.isSuccess()) {
                if (engineResponse.getResponse() instanceof HashMap) {
                    MapPrefs prefs = new MapPrefs((HashMap) engineResponse.getResponse());
                    Object object = prefs.getRaw("extra_user_info");
                    if (object instanceof HashMap) {
                        ForumLoginRequest.saveExtraUserInfo(context, new MapPrefs((HashMap) object), forumStatus, true, "get_config".equals(action));
                    }
                }
            }

            if (forumStatus.isSsoStageEnable() && (forumStatus.isLogin())) {
                if (null != engineResponse.getHeaders()) {
                    String userType = engineResponse.getHeaders().get("User-Type");
                    if (!StringUtils.isEmptyString(userType)) {
                        // The user type is replaced only when the stored type is in the invalid
                        // list and the header's type is not. Both types are compared in lower
                        // case.
                        if (InvalidStatuses.invalidStatusList.contains(forumStatus.getUserType().toLowerCase(Locale.US)) && !InvalidStatuses.invalidStatusList.contains(userType.toLowerCase(Locale.US))) {
                            forumStatus.setUserType(userType);
                            userTypeChanged = true;
                        }
                    }
                }
            }
        }

        engineResponse.setMethod(action);
        if (isGet) {
            // A GET succeeds when the body is a list, or a map whose "result" is true; a missing
            // "result" counts as true.
            engineResponse.setSuccess(engineResponse.getResponse(true) != null && (engineResponse.getResponse(true) instanceof ArrayList ||
                    (engineResponse.getResponse() instanceof HashMap && new MapPrefs((HashMap) engineResponse.getResponse()).getBooleanOrDefault("result", true))));
        } else {
            // A POST succeeds on a non-empty array, or on a map whose "result" is true or missing.
            // prefetch_account counts any map as success.
            engineResponse.setSuccess(engineResponse.getResponse() != null && ((engineResponse.getResponse() instanceof Object[] && ((Object[]) engineResponse.getResponse()).length > 0) ||
                    (engineResponse.getResponse() instanceof HashMap && ("prefetch_account".equals(action) || new MapPrefs((HashMap) engineResponse.getResponse()).getBooleanOrDefault("result", true)))));
        }

        // A fault has no map, and keeps the text that the callback read from it.
        engineResponse.setErrorMessage(engineResponse.getResponse() != null && engineResponse.getResponse() instanceof HashMap ?
                new MapPrefs((HashMap)engineResponse.getResponse()).getString("result_text","")
                : engineResponse.getErrorMessage() == null ? "" : engineResponse.getErrorMessage());

        // The result URL comes from "result_url" in a map reply and is empty for any other reply.
        engineResponse.setResultUrl(engineResponse.getResponse() != null && engineResponse.getResponse() instanceof HashMap ?
                new MapPrefs((HashMap)engineResponse.getResponse()).getString("result_url","") : "");

        int result_reason = -1;
        if (engineResponse.getResponse() != null && engineResponse.getResponse() instanceof HashMap) {
            result_reason = new MapPrefs((HashMap)engineResponse.getResponse()).getInteger("result_reason", -1);
            // The "password has expired" text overrides the server's reason code and sets 259. Any
            // other reason goes through toTypeCode (0..4 to 256..260), and a non-map response keeps -1.
            if (!StringUtils.isEmptyString(engineResponse.getErrorMessage()) && engineResponse.getErrorMessage().toLowerCase(Locale.US).contains("your password has expired")) {
                result_reason = 259;
            } else {
                result_reason = AppUtils.toTypeCode(result_reason);
            }
        }
        engineResponse.setResultReason(result_reason);
    }

    /**
     * Locks on this request object, so the write is ordered with any other code that synchronizes
     * on it.
     */
    public void setInProgress(boolean c) {
        synchronized (this) {
            this.inProgress = c;
        }
    }

    public interface ResponseListener {
        void onSuccess(EngineResponse engineResponse);

        void onFailure(Call call, Exception e);
    }

    /**
     * Any exception thrown while logging or tracking is swallowed, so reporting can never break
     * the caller's error path.
     */
    public void reportError(Exception e) {
        try {
            ErrorLogger.log(Log.WARN, "PostXmlRequestCreator", StringUtils.stackTraceToString(e));
            HashMap customFormat = new HashMap<>();
            customFormat.put("address", forumStatus.getUrl());
            customFormat.put("method", action);
            customFormat.put("fail_reason", e.toString());
            customFormat.put("au_id", UserSession.getInstance().getAuId());
            customFormat.put("user_name", UserSession.getInstance().getUserName());
            customFormat.put("fid", forumStatus.getForumId());
            MelvodexTracker.getInstance().logEventWithParams("dev_forum_rpc_error", customFormat);
        } catch (Exception ignored) {

        }
    }
}
