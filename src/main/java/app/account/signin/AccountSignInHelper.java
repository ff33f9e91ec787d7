/*
 * Sends account sign-up, social connect and silent sign-up requests, and turns each server reply
 * into local account state. Each start method builds a parameter map from device values plus
 * followed forum ids, selected tags and onboarding followees. It then posts the map either as a
 * plain form or, when an image is involved, through the avatar uploader. Every reply goes through
 * handleSignInResult, which sets errorMessage and isNewUser on the helper, saves VIP info,
 * subscribed forums, the default tab and several preference flags, and returns the outcome to the
 * caller's SignInCallback. startOnboarding and finishOnboarding run the onboarding screen flow
 * around a silent sign-up.
 */
package app.account.signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import app.forum.follow.ActivityUtils;
import app.forum.tasks.AvatarCallbackHelper;
import app.forum.tasks.AvatarUploadCallback;
import app.forum.tasks.AvatarUploader;
import app.forum.tasks.ConfigHolder;
import app.forum.tasks.ResponseAdapter;
import app.forum.tasks.ResponseErrorCallback;
import app.forum.tasks.ResponseStateCallback;
import app.forum.tasks.ResultCallback;
import app.forum.tasks.ResultDispatcher;
import app.forum.tasks.StatefulCallback;
import app.forum.link.ForumCacheManager;
import app.forum.link.ForumLinkHelper;
import app.forum.link.ObLoginCache;
import app.network.request.ApiResponse;
import app.network.request.RequestParams;
import app.util.ExtraBundle;
import app.util.JsonPrefs;
import app.util.Logger2;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.status.UserSession;
import app.forum.cache.AppUtils;
import app.cache.dir.ForumCookieStore;
import app.cache2.PrefsUtil;
import app.cache2.TokenStore;
import app.forum.parse.ForumJsonParser;
import app.text.StringHelper;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.melvodex.base.config.TIDSignActionType;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.iap.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the outcome of the most recently handled reply in two public mutable fields, which
 * handleSignInResult writes so that callers can read them after their callback fires.
 */
public class AccountSignInHelper {
    /**
     * Reset to the network-error string at the start of every handled reply. On failure it is then
     * replaced by the server message or by a formatted message that carries the error code.
     */
    public String errorMessage;
    /**
     * Written only on success. For SILENT_SIGNUP no branch assigns it, so it keeps its previous
     * value, which is false on a fresh helper.
     */
    public boolean isNewUser;

    /**
     * Keeps the application context rather than the context passed in, so a helper that outlives
     * an Activity does not keep that Activity alive.
     */
    public AccountSignInHelper(Context mContext) {
        this.context = mContext.getApplicationContext();
    }

    public Context context;

    /**
     * Static, so that each request's listener can apply it to the helper it belongs to. Returns
     * true only when response is non-null and response.success is true. On a null or failed reply
     * it shows errorMessage as a toast and logs a breadcrumb. On success it writes session and
     * preference state and shows nothing.
     */
    public static boolean handleSignInResult(AccountSignInHelper helper,
                                             ApiResponse response, TIDSignActionType type) {
        // Default message until the response tells otherwise
        helper.errorMessage = helper.context.getResources()
                .getString(R.string.network_error);
        boolean success = false;
        // A null reply means no server answer at all, so the generic network-error message set
        // above is the one shown.
        if (response == null) {
            ToastUtils.showToastSafe(helper.context, helper.errorMessage);
            Logger2.log("track_account", "Helper - ParseResult - Response is Null", 'w');
            ActivityUtils.logBreadcrumb(
                    "No response - " + type.name()
            );
        } else if (response.success) {
            Logger2.log("track_account", "Sign Success", 'd');

            Logger2.log("vip", "login to save vip", 'v');
            // Saved first on success, with response.data passed as is, before any other field of
            // the reply is read.
            UserSession.getInstance().saveVipInfo(response.data, true);

            success = true;
            JsonPrefs data = new JsonPrefs(response.data);
            if (type == TIDSignActionType.SIGN_UP) {
                helper.isNewUser = true;
            } else if (type == TIDSignActionType.SIGN_IN) {
                helper.isNewUser = false;
            } else if (type == TIDSignActionType.FACEBOOK_CONNECT
                    || type == TIDSignActionType.GOOGLE_CONNECT) {
                // Connect replies report whether the account was just created. A missing
                // is_register counts as new because the default is TRUE.
                helper.isNewUser = data.getBooleanOrDefault("is_register", Boolean.TRUE);
            }

            if (type == TIDSignActionType.SIGN_IN) {
                // Only an explicit sign-in sets this onboarding flag; sign-up, connect and silent
                // replies leave it unchanged.
                ForumLinkHelper.getOnboardingPrefs().edit().putBoolean("check_confirm_userinfo", true).apply();
            }

            // Every write to this editor, including those further down, is committed by the single
            // apply on the success branch's last editor call.
            SharedPreferences.Editor editorSP = PreferenceManager.getDefaultSharedPreferences(helper.context).edit();
            editorSP.putString("tapatalkid_login_type", type.toString());

            // Marks a new user for a SIGN_UP, a SILENT_SIGNUP, or a connect reply with is_register
            // true. This method never clears the flag, so a value written earlier survives a later
            // plain sign-in.
            if (helper.isNewUser || type == TIDSignActionType.SIGN_UP
                    || type == TIDSignActionType.SILENT_SIGNUP) {
                editorSP.putBoolean("newuser_for_melvodex", true);
            }

            JSONObject json = response.data;
            // Only a reply that has a forums key touches the cached forum list. Without that key,
            // both the cache and its stored file stay as they were.
            if (json != null && json.has("forums")) {
                JSONArray subscribedForums = json.optJSONArray("forums");
                // The shared cache is created on first use, so the code below can always clear it
                // or add to it.
                if (ObLoginCache.selectedForums == null) {
                    ObLoginCache.selectedForums = new ArrayList<>();
                }

                // An empty forums value, or one that is not an array (optJSONArray then returns
                // null), clears the cache. Otherwise parsed forums are appended to whatever the
                // cache already holds.
                if (subscribedForums == null || subscribedForums.length() == 0) {
                    ObLoginCache.selectedForums.clear();
                } else {
                    for (int i = 0; i < subscribedForums.length(); i++) {
                        JSONObject forumJson = subscribedForums.optJSONObject(i);
                        // Array entries that are not JSON objects are skipped rather than parsed.
                        if (forumJson != null) {
                            MelvodexForum forum = ForumJsonParser.parseForum(forumJson);
                            ObLoginCache.selectedForums.add(forum);
                        }
                    }
                }

                JSONObject ext = new JSONObject();
                try {
                    ext.put("NumForum", ObLoginCache.selectedForums.size());
                } catch (JSONException e) {
                }

                if (helper.context != null) {
                    // Writes the whole cached list to the store path, so forums from earlier
                    // replies are saved along with the new ones.
                    ForumCookieStore.save(ForumCookieStore.getStorePath(helper.context), ObLoginCache.selectedForums);
                }
                new ArrayList<>(ObLoginCache.selectedForums);
            }

            // Maps the reply's target_tab to the default tab. For example, "auprofile" gives
            // tab_me and "follow" gives tab_home, while a missing or unknown value falls back to
            // tab_feed, the same as "feed".
            String targetTab = data.getString("target_tab", "");
            if ("feed".equals(targetTab)) {
                PrefsUtil.setDefaultTab(helper.context, "tab_feed");
            } else if ("notification".equals(targetTab)) {
                PrefsUtil.setDefaultTab(helper.context, "tab_notification");
            } else if ("auprofile".equals(targetTab)) {
                PrefsUtil.setDefaultTab(helper.context, "tab_me");
            } else if ("follow".equals(targetTab)) {
                PrefsUtil.setDefaultTab(helper.context, "tab_home");
            } else {
                PrefsUtil.setDefaultTab(helper.context, "tab_feed");
            }

            // Requests a later sync of the local account, and drops the onboarding fid list and
            // the registration counter now that sign-in has succeeded.
            editorSP.putBoolean("should_sync_local_account", true);
            editorSP.remove("onboarding_followed_fids");
            editorSP.remove("register_ttid_times").apply();

            // Removing the sign-out marker from the per-app preferences means the user no longer
            // counts as signed out.
            PrefsUtil.getPerPrefs(helper.context).edit().remove("melvodex_user_sign_out").apply();
            // Empties every entry in the token store's preferences.
            TokenStore.getPreferences().edit().clear().apply();
        } else {
            // A non-empty server message is used as is. Only an empty one triggers the formatted
            // fallback that shows the action, the code and the server.
            String description = response.message;
            if (!StringUtils.isEmptyString(description)) {
                helper.errorMessage = description;
            } else {
                try {
                    String host = response.server;
                    // Only the last four digits of the code are shown. For example, 1204031 %
                    // 10000 gives 4031. A negative code gives a negative remainder.
                    int errorCode = response.code % 10000;
                    // An exception while formatting is swallowed, which leaves the network-error
                    // message from the start in place.
                    helper.errorMessage = helper.context.getResources().getString(
                            R.string.tk_api_error_param,
                            type.name().toLowerCase(),
                            String.valueOf(errorCode),
                            host
                    );
                } catch (Exception ignored) {
                }
            }

            // The log always includes the raw message, even when it is empty and the formatted
            // fallback was shown instead.
            String logMessage = "Helper - ParseResult - Response is failed, description is " + response.message + ", errorCode=" + response.code % 10000 + ", ser=" + response.server;
            Logger2.log("track_account", logMessage, 'w');
            ActivityUtils.logBreadcrumb(logMessage);
            ToastUtils.showToastSafe(helper.context, helper.errorMessage);
        }

        return success;
    }

    /**
     * A registered session goes straight to the entry screen and closes the cached activities.
     * Otherwise a silent sign-up runs behind a progress indicator. On failure, a retry dialog
     * calls this method again, so each retry repeats the whole check.
     */
    public static void startOnboarding(Activity activity) {
        if (UserSession.getInstance().isRegistered()) {
            Intent intent = new Intent(activity, AccountEntryActivity.class);
            // CLEAR_TOP reuses an existing entry activity in the task and removes any activities
            // above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            ForumCacheManager.getInstance().finishAll();
        } else {
            final SignInHelper helper = new SignInHelper(activity);
            helper.showProgress();

            // ForwardingSignInCallback calls this callback first, so the progress indicator is
            // dismissed before finishOnboarding runs on success.
            SignInCallback callback = new SignInCallback() {
                @Override
                public void onResult(boolean success, ApiResponse response) {
                    helper.dismissProgress();
                    // The dialog is shown only on failure, and only while the activity is not
                    // finishing, so it is never attached to a closing window.
                    if (!success && !activity.isFinishing()) {
                        new AlertDialog.Builder(activity)
                                .setTitle(R.string.opps)
                                .setMessage(R.string.ob_silent_register_network_err_tip)
                                .setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AccountSignInHelper.startOnboarding(activity);
                                    }
                                })
                                .create().show();
                    }
                }
            };

            AccountSignInHelper signInHelper = new AccountSignInHelper(activity);
            ForwardingSignInCallback wrappedCallback = new ForwardingSignInCallback(callback, activity);
            // A null fid list makes startSilentSignIn fall back to the stored followed forum ids.
            signInHelper.startSilentSignIn(null, wrappedCallback);
        }
    }

    /**
     * The "is_inner_login_melvodex" flag is read once and then removed, so it only applies to the
     * next finish.
     */
    public static void finishOnboarding(Activity activity,
                                        boolean skipGetUserInfo) {
        // The flag is read before it is removed, and removing it does not change the value already
        // read.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean isInnerLoginMelvodex = sp.getBoolean("is_inner_login_melvodex", false);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("is_inner_login_melvodex").apply();

        // An inner login hands RESULT_FIRST_USER back to the caller and posts the save-profile
        // event. Otherwise the entry screen is opened with extras that mark the onboarding origin
        // and whether to skip fetching user info.
        if (isInnerLoginMelvodex) {
            activity.setResult(Activity.RESULT_FIRST_USER, new Intent());
            ForumCacheManager.getInstance().finishAll();
            AppUtils.postEvent(new ExtraBundle("eventname_save_profile_success"));
        } else {
            Intent intent = new Intent(activity, AccountEntryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fromOnboarding", true);
            intent.putExtra("skip_get_user_info", skipGetUserInfo);
            activity.startActivity(intent);
            ForumCacheManager.getInstance().finishAll();
        }
    }

    /**
     * md5Password is hashed again with md5Hex before sending, so the server receives the hex MD5
     * of the value passed in. The reply reaches handleSignInResult as SIGN_UP, then callback.
     */
    public void startAuSignUp(String userName, String email, String md5Password, Uri avatarUri, SignInCallback callback) {
        final TIDSignActionType signUpType = TIDSignActionType.SIGN_UP;
        Logger2.log("track_account", "Helper - StartAuSignUp", 'd');
        ActivityUtils.logBreadcrumb("Start Au Sign Up", "email", email);

        // The reply from either send path below arrives at this target, which is what connects the
        // network layer to handleSignInResult.
        AvatarCallbackHelper avatarCallbackHelper = new AvatarCallbackHelper(context);
        avatarCallbackHelper.target = new AvatarCallbackHelper.AvatarCallbackTarget() {
            public void onResult(ApiResponse response) {
                Logger2.log("track_account", "Helper - StartSignUp - Callback", 'd');
                boolean success = AccountSignInHelper.handleSignInResult(AccountSignInHelper.this, response, signUpType);
                callback.onResult(success, response);
            }
        };

        RequestParams requestParams = RequestParams.create(context);
        Context context = avatarCallbackHelper.context;
        HashMap<String, Object> params;
        // Device parameters depend on the login state; both flags are true only when a session is
        // logged in.
        if (UserSession.getInstance().isLoggedIn()) {
            requestParams.addDeviceParams(true, true);
        } else {
            requestParams.addDeviceParams(false, false);
        }
        params = requestParams.getAppParams();
        params.put("username", userName);
        params.put("email", email);
        params.put("password", AppUtils.md5Hex(md5Password));

        String subscribeIds = ForumLinkHelper.getFollowedFidList();
        if (!StringUtils.isEmptyString(subscribeIds)) {
            params.put("subforums", subscribeIds);
        }

        String newTagIds = ForumLinkHelper.getSelectedTags();
        if (!StringUtils.isEmptyString(newTagIds)) {
            params.put("tags", newTagIds);
        }

        String womToken = "";
        if (!StringUtils.isEmptyString(womToken)) {
            params.put("wom_token", womToken);
        }

        // A form post needs string values, so each parameter is converted with toString. An entry
        // whose value is null throws inside the loop and is silently left out of the request.
        if (ActivityUtils.isEmptyUri(avatarUri)) {
            OkTkAjaxAction action = new OkTkAjaxAction(context);
            action.enabled = true;
            ResponseAdapter responseAdapter = new ResponseAdapter(avatarCallbackHelper);
            HashMap<String, String> stringParam = new HashMap<>();
            Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                try {
                    stringParam.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {
                    // Ignore
                }
            }
            action.postObject("https://sso.forumhub.example/v2/register", stringParam, responseAdapter);
        } else {
            // With an avatar, the uploader receives the original object map together with the
            // image uri.
            AvatarUploader.UploaderHolder.holder.upload(avatarCallbackHelper.context, "https://sso.forumhub.example/v2/register",
                    params, avatarUri, 0, new AvatarUploadCallback(avatarCallbackHelper));
        }
    }

    /**
     * Only FACEBOOK_CONNECT and GOOGLE_CONNECT are handled. Any other type returns at once,
     * without a request and without calling callback.
     */
    public void startOAuthSignIn(String accessToken, String email, TIDSignActionType type, String userName, Uri uri, boolean useDefaultAvatar, SignInCallback callback) {
        if (!type.equals(TIDSignActionType.FACEBOOK_CONNECT) && !type.equals(TIDSignActionType.GOOGLE_CONNECT)) {
            return;
        }

        // The dispatcher's listener, set below, runs the reply through handleSignInResult with the
        // connect type and then calls callback.
        ResultDispatcher helper = new ResultDispatcher(context);
        final TIDSignActionType signActionType = type;
        ResultDispatcher.ResultListener listener = new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(ApiResponse response) {
                Logger2.log("track_account", "Helper - OAuthSignin - Callback", 'd');
                boolean success = AccountSignInHelper.handleSignInResult(AccountSignInHelper.this, response, signActionType);
                callback.onResult(success, response);
            }
        };

        Logger2.log("track_account", "Helper - StartOAuthSignin", 'd');
        ActivityUtils.logBreadcrumb(
                "Start OAuth Sign",
                "email",
                email,
                "action",
                type.toString()
        );
        helper.listener = listener;

        // The endpoint follows the provider type.
        String url2 = null;
        if (TIDSignActionType.GOOGLE_CONNECT.equals(type)) {
            url2 = "https://sso.forumhub.example/v2/google/connect";
        } else if (TIDSignActionType.FACEBOOK_CONNECT.equals(type)) {
            url2 = "https://sso.forumhub.example/v2/facebook/connect";
        } else {
            return;
        }

        RequestParams requestParams = RequestParams.create(helper.context);
        Context context = helper.context;
        HashMap<String, Object> params;
        if (UserSession.getInstance().isLoggedIn()) {
            requestParams.addDeviceParams(true, true);
        } else {
            requestParams.addDeviceParams(false, false);
        }
        params = requestParams.getAppParams();

        params.put("oauth_token", accessToken);
        if (!StringUtils.isEmptyString(email)) {
            params.put("email", email);
        }

        if (!StringUtils.isEmptyString(userName)) {
            params.put("username", userName);
        }

        String followFid = ForumLinkHelper.getFollowedFidList();
        if (!StringUtils.isEmptyString(followFid)) {
            params.put("subforums", followFid);
        }

        String newTagIds = ForumLinkHelper.getSelectedTags();
        if (!StringUtils.isEmptyString(newTagIds)) {
            params.put("tags", newTagIds);
        }

        String womToken = "";
        if (!StringUtils.isEmptyString(womToken)) {
            params.put("wom_token", womToken);
        }

        // Followees picked during onboarding are sent as followee_new so the new account can
        // follow them.
        String onboardingUserIdList = ForumLinkHelper.getOnboardingPrefs().getString("FOLLOWEE_IDS", "");
        if (!StringUtils.isEmptyString(onboardingUserIdList)) {
            params.put("followee_new", onboardingUserIdList);
        }

        // There are three ways to send, in this order: useDefaultAvatar wins and uploads the
        // bundled default_avatar drawable with no uri; otherwise a non-empty uri uploads that
        // image; otherwise a plain form post is made. Each path is given a wrapper around the
        // dispatcher whose listener was set above.
        if (useDefaultAvatar) {
            AvatarUploader.UploaderHolder.holder.upload(helper.context, url2, params, null,
                    R.drawable.default_avatar, new ResponseErrorCallback(helper));
        } else if (!ActivityUtils.isEmptyUri(uri)) {
            AvatarUploader.UploaderHolder.holder.upload(helper.context, url2, params, uri, 0,
                    new ResponseStateCallback(helper));
        } else {
            // As in sign-up, values are converted to strings for the form post, and entries whose
            // value is null are dropped.
            OkTkAjaxAction action = new OkTkAjaxAction(context);
            action.enabled = true;
            StatefulCallback statefulCallback = new StatefulCallback(helper);
            HashMap<String, String> stringParam = new HashMap<>();
            Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                try {
                    stringParam.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {
                    // Ignore
                }
            }
            action.postObject(url2, stringParam, statefulCallback);
        }
    }

    /**
     * Posts a silent registration. A null or empty followedFidList falls back to the stored
     * followed list. If the holder has no context, nothing is sent and callback is never called.
     * callback itself may be null.
     */
    public void startSilentSignIn(String followedFidList, SignInCallback callback) {
        ConfigHolder holder = new ConfigHolder(context);
        Logger2.log("track_account", "Helper - StartSilentJoin", 'd');
        ConfigHolder.ConfigListener listener = new ConfigHolder.ConfigListener() {
            public void onResult(ApiResponse response) {
                Logger2.log("track_account", "Helper - StartSilentJoin - Callback", 'd');
                TIDSignActionType type = TIDSignActionType.SILENT_SIGNUP;
                boolean registrationResult = AccountSignInHelper.handleSignInResult(AccountSignInHelper.this, response, type);
                if (callback != null) {
                    callback.onResult(registrationResult, response);
                }
            }
        };

        Context context = holder.context;
        if (context != null) {
            holder.listener = listener;
            // The base map comes from the config builder called with both flags false, rather than
            // from the device parameters that the other start methods use.
            HashMap<String, Object> params = StringHelper.buildConfigMap(holder.context, false, false);

            if (StringUtils.isEmptyString(followedFidList)) {
                followedFidList = ForumLinkHelper.getFollowedFidList();
            }
            if (!StringUtils.isEmptyString(followedFidList)) {
                params.put("subforums", followedFidList);
            }

            String onboardingUserIdList = ForumLinkHelper.getOnboardingPrefs().getString("FOLLOWEE_IDS", "");
            if (!StringUtils.isEmptyString(onboardingUserIdList)) {
                params.put("followee_new", onboardingUserIdList);
            }

            Context actionContext = holder.context;
            OkTkAjaxAction action = new OkTkAjaxAction(actionContext);
            action.enabled = true;
            ResultCallback resultCallback = new ResultCallback(holder);
            HashMap<String, String> stringParam = new HashMap<>();
            // Entries whose value is null are skipped, as in the other form posts.
            if (params != null) {
                Set<Map.Entry<String, Object>> entries = params.entrySet();
                Iterator<Map.Entry<String, Object>> iterator = entries.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    try {
                        stringParam.put(entry.getKey(), entry.getValue().toString());
                    } catch (Exception e) {
                        // Ignore
                    }
                }
            }
            action.postObject("https://sso.forumhub.example/v2/silent_register", stringParam, resultCallback);
        }
    }

    /**
     * Receives the result of handleSignInResult together with the raw reply, which may be null
     * when no answer arrived.
     */
    public interface SignInCallback {
        void onResult(boolean success, ApiResponse data);
    }
}
