/*
 * Pulls the signed-in user's account data from the server with one user-info request and spreads
 * it across local stores: session info, profile and settings preferences, forum accounts, ads,
 * feed switches and per-forum tokens. loadUserInfo builds the URL from the current session, and
 * its parse step runs the save methods in a fixed order, au info first, because a remote id that
 * does not match the local one aborts every later save. The result objects are gathered into one
 * map that onSuccess hands to the AccountSyncCallback held in the callback field; failures go to
 * notifyLoadFailed or a toast. mergeAccounts reconciles the remote forum list with the cached
 * forums, keeping local visit data and ordering and dropping forums the server no longer lists. A
 * persisted sign-out flag is checked at several points, so a sync that finishes after sign-out
 * stops before saving.
 */
package app.account.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.util.SparseIntArray;

import app.account.ClearCacheRunnable;
import app.account.ForumAccountSync;
import app.account.ForumOrderUpdater;
import app.account.HttpRequestHelper;
import app.account.TaskCompleteListener;
import app.cache.dir.ForumCookieStore;
import app.cache2.PrefsUtil;
import app.cache2.TokenStore;
import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.forum.cache.ForumComparator;
import app.forum.cache.OrderPrefs;
import app.forum.follow.ActivityUtils;
import app.util.ExtraBundle;
import app.forum.follow.ForumHelper;
import app.forum.link.ForumLinkHelper;
import app.forum.parse.ForumJsonParser;
import app.kin.KinManager;
import app.model.OrderedItem;
import app.model.UserProfilePrefs;
import app.network.request.ApiResponse;
import app.network.request.BlogUrlBuilder;
import app.push.InstanceIdClient;
import app.push.RegisterTokenCallable;
import app.status.UserSession;
import app.text.StringHelper;
import app.util.DateUtils;
import app.util.JsonPrefs;
import app.util.LogConfig;
import app.util.Logger2;
import app.util.MapPrefs;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.ValueConverter;
import app.wallet.api.WalletCurrencyCache;
import app.wallet.balance.SimpleBalance;

import com.google.android.gms.tasks.Tasks;
import com.kin.ecosystem.Kin;
import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.FeedSettingSwitchBean;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.ForumAccount;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.cache.dao.entity.TkForumAd;
import com.melvodex.base.config.ForumConfig;
import com.melvodex.base.model.ForumAccountBean;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.iap.R;
import com.melvodex.wallet.currency.Symbol;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountSyncManager {
    public Context context;
    /**
     * When true, mergeAccounts does not delete local forums missing from the remote list; it logs
     * their ids and re-syncs each one as a guest account through ForumAccountSync instead.
     */
    public boolean verbose = false;
    /** The ids of the forums on this device, which the onboarding hands to the sync. */
    public String encodedForums;
    /**
     * The shared forum cache; mergeAccounts saves the merged forums through this field, so
     * replacing it redirects where a sync writes them.
     */
    public ForumCache forumManager = ForumCache.InstanceHolder.INSTANCE;

    /**
     * Keeps the application context of the given one; every preference, DAO and string lookup
     * below uses it.
     */
    public AccountSyncManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Receiver of a sync result. On success or failure the three load methods are called in a
     * fixed order: au info, then profile, then accounts. shouldStop returns false unless
     * overridden, and is consulted before an invalid-token toast is shown.
     */
    public static abstract class AccountSyncCallback {
        public boolean shouldStop() {
            return false;
        }
        
        public abstract void onAccountsLoaded(ApiResponse response, ArrayList<OrderedItem> accounts);
        public abstract void onProfileLoaded(ApiResponse response, JSONObject data);
        public abstract void onAuInfoLoaded(ApiResponse response, JSONObject data);
    }

    /**
     * Requests every section the URL builder supports: all accounts, profile, account list, ads
     * and settings.
     */
    public void refresh(AccountSyncCallback callback) {
        loadUserInfo(callback, true, true, true, true, true);
    }

    /**
     * The listener of the latest loadUserInfo call; a second call replaces it, so results of an
     * earlier request still in flight are delivered to the newer listener.
     */
    public AccountSyncCallback callback;
    /**
     * Each boolean flag is passed to BlogUrlBuilder to choose which sections the server returns.
     * The callback is stored before the session checks, so even the early failure path reaches it
     * through notifyLoadFailed.
     */
    public void loadUserInfo(AccountSyncCallback callback, boolean allAccount, boolean profile, boolean accountList, boolean ads, boolean settings) {
        this.callback = callback;
        final UserSession session = UserSession.getCurrent();
        // A session whose tid is 0 with a listener set ends here without a request; shouldStop is
        // called but its result does not change the early return. With no listener, tid 0 falls
        // through to the checks below.
        if(session != null && (session.getTid() == 0)) {
            if(this.callback != null) {
                this.callback.shouldStop();
                return;
            }
        }
        // No session, a tid of -1 or a missing token means there is nothing to authenticate with,
        // so the listener gets the failure callbacks with a null response and no request is made.
        if(session == null || session.getTid() == -1 || session.getToken() == null) {
            notifyLoadFailed(null);
            return;
        }
        final int tid = session.getTid();
        final String url = BlogUrlBuilder.buildUserInfoUrl(context, tid, profile, allAccount, accountList, ads, settings);
        OkTkAjaxAction action = new OkTkAjaxAction(context);
        // The action is enabled before getObject is called, and getObject is given the callback
        // that both parses the reply and receives the parsed result.
        action.enabled = true;
        action.getObject(url, new HttpRequestHelper.Callback2() {
            @Override
            public Object parse(Object object) {
                // Returning null here and at the sign-out check instead of a map means onSuccess,
                // when handed this result, fails its instanceof HashMap test and reports
                // notifyLoadFailed(null).
                ApiResponse response = ApiResponse.parse(object);
                if (response == null) {
                    return null;
                }
                // The sign-out flag lives in persistent prefs; if the user signed out while the
                // request was in flight, nothing from the reply is stored.
                if (PrefsUtil.getPerPrefs(context).getBoolean("melvodex_user_sign_out", false)) {
                    return null;
                }
                // This map carries the response plus the objects each save step returns, keyed
                // au_info_obj, profile_obj and account_list, so onSuccess can pass them on without
                // parsing again.
                HashMap<String, Object> map = new HashMap<>();
                map.put("response", response);
                String message = response.message;
                if (response.success && response.data != null) {
                    JsonPrefs data = new JsonPrefs(response.data);
                    JSONObject basic = data.getJsonObject("basic");

                    // Au info is saved first on purpose: a null result means the remote au_id
                    // differs from the local tid, and returning before the badge, settings,
                    // profile and forum saves keeps another user's data out of this device.
                    HashMap<String, Object> hashMap = saveAuInfo(data);
                    if(hashMap == null) {
                        // the remote account does not belong to the local user
                        return null;
                    }
                    map.putAll(hashMap);
                    // Badge and settings are written before the profile because saveProfile reads
                    // the settings object again for the confirmed-user-info flag; none of these
                    // steps depends on the prefs written by the others.
                    saveBadgeNumber(basic);
                    saveSettings(data.getJsonObject("settings"));
                    hashMap = saveProfile(basic, data.getJsonObject("profile"), data.getJsonObject("social"), data.getJsonObject("settings"));
                    if(hashMap != null) {
                        map.putAll(hashMap);
                    }
                    // Forums, accounts, ads and the stored order are saved together because
                    // mergeAccounts pairs each forum with its account by fid and uses the order
                    // string to rank them.
                    hashMap = saveAccountList(data.getJsonArray("forums", null), data.getJsonArray("accounts", null),
                                 data.getJsonObject("ads"),
                                 data.getJsonObject("accounts_order"));
                    if(hashMap != null) {
                        map.putAll(hashMap);
                    }

                    saveSwitchForumSwitchSubforum(data.getJsonArray("account_switches", null), data.getJsonArray("account_subforums_switches", null));

                    return map;
                } else {
                    // A failure map never reaches the listener's load methods directly; onSuccess
                    // reads is_successful false and branches on the flags set below.
                    map.put("is_successful", false);
                    // The code is taken modulo 10000 so only its last four digits are compared;
                    // for example code 20111 gives 111 and 30112 gives 112, both marked as an
                    // invalid or expired token, while 20113 gives 113 and is treated as a server
                    // error with its message toasted.
                    if(response.code % 10000 == 111 || response.code % 10000 == 112) {
                        map.put("is_invalid_token_or_expired", true);
                        Logger2.log("track_account", "User info : Failed - invalied token", 'w');
                    } else {// toast message
                        map.put("is_server_error", true);
                        map.put("server_tip", message);
                        Logger2.log("track_account", "User info : Failed - " + message, 'w');
                    }
                }
                return map;
            }

            @Override
            public void onSuccess(Object obj) {
                if(obj instanceof HashMap) {
                    HashMap<String, Object> map = (HashMap<String, Object>) obj;
                    MapPrefs mapPrefs = new MapPrefs(map);
                    // Only failure maps carry is_successful, so a map built on the success path
                    // reads as true through this default.
                    boolean isSuccessful = mapPrefs.getBooleanOrDefault("is_successful", true);//default true
                    if(isSuccessful) {
                        // With no listener there is nobody to notify, but the data has already
                        // been saved during parse.
                        if(AccountSyncManager.this.callback == null) return;
                        ApiResponse response = (ApiResponse)map.get("response");
                        // The three objects are cast from the map by the keys set in saveAuInfo,
                        // saveProfile and saveAccountList; any of them may be null, for example
                        // account_list when mergeAccounts returned null after a sign-out.
                        AccountSyncManager.this.callback.onAuInfoLoaded(response, (JSONObject)map.get("au_info_obj"));
                        AccountSyncManager.this.callback.onProfileLoaded(response, (JSONObject)map.get("profile_obj"));
                        AccountSyncManager.this.callback.onAccountsLoaded(response, (ArrayList<OrderedItem>)map.get("account_list"));
                    } else {
                        boolean is_invalid_token_or_expired = mapPrefs.getBooleanOrDefault("is_invalid_token_or_expired", false);
                        if(is_invalid_token_or_expired) {
                            // A listener that asks to stop suppresses both the login-failure toast
                            // and the activity call below.
                            if(AccountSyncManager.this.callback != null && AccountSyncManager.this.callback.shouldStop()) return;
                            ToastUtils.showToastSafe(context, context.getString(R.string.retry_tapatalkid_login_failure));
                            if (context instanceof AccountEntryActivity) {
                                ((AccountEntryActivity) context).L0();
                            }
                        } else {
                            // Server errors show the server's own message, then notify the
                            // listener with the response so it can read the error code.
                            ToastUtils.showToastSafe(context, mapPrefs.getString("server_tip", ""));
                            if (map.get("response") instanceof ApiResponse) {
                                notifyLoadFailed((ApiResponse) map.get("response"));
                            }
                        }
                    }
                } else {
                    notifyLoadFailed(null);
                }

            }
        });
    }

    /**
     * Sends the failure form of all three callbacks: null au info and profile, and an empty, not
     * null, account list, so listeners can iterate it without a null check.
     */
    public final void notifyLoadFailed(ApiResponse response) {
        if(callback == null) return;
        callback.onAuInfoLoaded(response, null);
        callback.onProfileLoaded(response, null);
        callback.onAccountsLoaded(response, new ArrayList<>());
    }

    /**
     * Returns null when the remote account must not be saved, otherwise a map whose au_info_obj
     * may itself be null if the reply has no basic object.
     */
    private HashMap<String, Object> saveAuInfo(JsonPrefs data) {
        HashMap<String, Object> mapResult = new HashMap<>();
        JSONObject auInfo = data.getJsonObject("basic");
        try {
            // The remote au_id is converted to an Integer and compared with the local tid; a
            // mismatch is logged with both ids and ends the whole sync.
            if(!ValueConverter.toInteger(auInfo.opt("au_id")).equals(UserSession.getCurrent().getTid())) {
                ActivityUtils.logError("FATAL ERROR Wrong Tid", "username", UserSession.getCurrent().getUsername(),
                        "remote_tid", String.valueOf(auInfo.opt("au_id")), "local_tid",  String.valueOf(UserSession.getCurrent().getTid()));
                // do nothing in case of wrong tid
                return null;
            }
        } catch (Exception e) {
            // An exception here comes from the comparison, for example a null auInfo or an au_id
            // that cannot be converted. With auInfo present the ids cannot be verified, so the
            // save is refused; with auInfo null the method goes on and stores nothing.
            if (auInfo != null) {
                // the remote tid cannot be matched with the local one
                return null;
            }
        }
        if (auInfo != null) {
            Logger2.log("vip", "augetinf to save vip", 'v');
            int gdpr = new JsonPrefs(auInfo).getInteger("gdpr", 0);
            // The local gdpr value is read before saveAuInfo is called, so the comparison below is
            // made against the value held before this sync.
            int tcfConsentvValue = UserSession.getCurrent().prefs.getInt("gdpr", 0);
            UserSession.getCurrent().saveAuInfo(auInfo, false); // save au info
            // A remote gdpr of -1, or one that differs from the local value, posts a message
            // asking for the consent status to be updated; for example local 1 and remote 0
            // triggers it, while 1 and 1 does not.
            if(gdpr == -1 || gdpr != tcfConsentvValue) {
                StringHelper.postMessage("com.syledor.tapatalkpro.activity|update_gdpr_consent_status");
            }

            if (StringUtils.isEmptyString(new JsonPrefs(auInfo).getString("token", "")) && data.json != null) {
                Logger2.log("Invalid Token", "user info has an empty token", 'e');
            }
            // The gold point balance and its USD rate are kept as strings, defaulting to "0" each,
            // and cached in the wallet currency cache.
            String balance = auInfo.optString("gp_balance", "0");
            String rate = auInfo.optString("gp_to_usd", "0");
            WalletCurrencyCache.instance.saveBalance(new SimpleBalance(Symbol.GoldPoint, balance, rate));
        }
        mapResult.put("au_info_obj", auInfo);
        return mapResult;
    }

    private void saveBadgeNumber(JSONObject basicJson) {
        if (basicJson == null) {
            return;
        }
        // A missing group_badge_total stores JsonPrefs.defaultInt; the event posted afterwards
        // tells the notification tab to redraw its badge from this pref.
        int badgeNumber = new JsonPrefs(basicJson).getInteger("group_badge_total", JsonPrefs.defaultInt);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("notification_badgenumber", badgeNumber);
        editor.apply();
        AppUtils.postEvent(new ExtraBundle("com.syledor.tapatalkpro.activity|notificationtab_update_badge"));
    }

    /**
     * Server settings are copied into two editors: the default shared preferences and the push
     * settings prefs. Both are applied only at the end, so the keys put late override earlier puts
     * of the same key.
     */
    private void saveSettings(JSONObject settingsJson) {
        if (settingsJson == null) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        SharedPreferences.Editor pushEditor = ForumHelper.getPushSettingsPrefs(context).edit();
        JsonPrefs settings = new JsonPrefs(settingsJson);
        // The log flag is written and applied at once through its own editor, separate from the
        // editor applied at the end, and the log config is marked as loaded.
        boolean instabugLogEnabled = settings.getBooleanOrDefault("InstabugLogEnabled", false);
        LogConfig.instabugLogLoaded = true;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("instabuglogenable", instabugLogEnabled).apply();
        if (settingsJson.has("NotificationForum")) {
            pushEditor.putBoolean("pushsetting_ttid", true);
        }
        // the server has no push token of this user
        if (!settings.getBooleanOrDefault("PushToken", false)) {
            try {
                InstanceIdClient instanceIdClient = InstanceIdClient.getInstance();
                Tasks.call(instanceIdClient.executor, new RegisterTokenCallable(instanceIdClient))
                        .addOnCompleteListener(new TaskCompleteListener());
            } catch (Exception e) {}
            new Handler(context.getMainLooper()).postDelayed(new ClearCacheRunnable(context, true), 3000L);
        }
        // Each pair below copies a server key only when present, so a key the server omits keeps
        // its current local value rather than being reset to the default true.
        putPreference(editor, settings, "NotificationFollow", true);
        putPreference(editor, settings, "NotificationRecommendedForum", true);
        putPreference(editor, settings, "public_profile_enabled", true);
        putPreferenceWithKey(editor, settings, "auto_follow_reply_pm", "social_setting_auto_follow_when_replied_pm", true);
        putPreferenceWithKey(editor, settings, "auto_follow_quote_post", "social_setting_auto_follow_when_quoted_posts", true);
        putPreferenceWithKey(editor, settings, "auto_follow_like_post", "social_setting_auto_follow_when_liked_posts", true);
        putPreferenceWithKey(editor, settings, "auto_invite_when_follow", "social_setting_auto_invite_when_follow_user", true);
        putPreference(editor, settings, "SelfNotification", true);
        putPreference(editor, settings, "notify_me_on_new_replies", true);
        putPreference(editor, settings, "NT_PM", true);
        putPreference(editor, settings, "NT_LIKE", true);
        putPreference(editor, settings, "NT_QUOTE", true);
        putPreference(editor, settings, "NT_TAG", true);
        putPreference(editor, settings, "NT_POST", true);
        putPreference(editor, settings, "NT_TOPIC", true);
        putPreference(editor, settings, "auto_subscribe_thread", true);
        putPreference(editor, settings, "AF_TOPIC", true);
        putPreference(editor, settings, "AF_POST", true);
        putPreference(editor, settings, "AF_LIKE", true);
        putPreferenceWithKey(editor, settings, "ShowImagePreview", "editshowphotopreview", true);
        putPreferenceWithKey(editor, settings, "ShowContentPreview", "editdiscussioncard_showcontentpreview", true);
        putPreferenceWithKey(editor, settings, "ShowUserAvatar", "editshowavatar", true);
        putPreferenceWithKey(editor, settings, "enable_kin", "preference.kin_rewards", true);
        putPreference(editor, settings, "NT_NEW_USER", true);
        putPreference(editor, settings, "NT_PENDING_USER", true);
        putPreference(editor, settings, "NT_PENDING_POST", true);
        putPreference(editor, settings, "NT_AWARD", true);
        // When the server holds a wallet address and a local one exists that differs, the local
        // wallet state is reset; each address read is guarded, so an error leaves the address
        // empty. The server address is then stored in the session prefs with commit, which writes
        // synchronously.
        if (settings.hasKey("kin_wallet")) {
            String kinWallet = settings.getString("kin_wallet", "");
            String localAddress = "";
            try {
                localAddress = Kin.getPublicAddress();
            } catch (Exception e) {}
            if (StringUtils.notEmpty(localAddress)) {
                String currentAddress = "";
                try {
                    currentAddress = Kin.getPublicAddress();
                } catch (Exception e) {}
                // the local wallet differs from the one bound on the server
                if (!currentAddress.equals(kinWallet)) {
                    try {
                        KinManager.INSTANCE.reset();
                    } catch (Exception e) {}
                }
            }
            SharedPreferences.Editor walletEditor = UserSession.getCurrent().prefs.edit();
            walletEditor.putString("kin_wallet_public_address", kinWallet);
            walletEditor.commit();
        }
        // This runs after the AF_TOPIC and AF_POST copies above, so when auto_subscribe_thread is
        // present its value overrides both keys in the same editor.
        if (settingsJson.has("auto_subscribe_thread")) {
            boolean autoSubscribe = settings.getBooleanOrDefault("auto_subscribe_thread", true);
            editor.putBoolean("AF_TOPIC", autoSubscribe);
            editor.putBoolean("AF_POST", autoSubscribe);
        }
        pushEditor.apply();
        editor.apply();
    }
    
    /**
     * Copies the profile object into default shared preferences and the social counts into the
     * profile prefs; a null profile skips both, and the profile object is returned unchanged under
     * profile_obj either way.
     */
    private HashMap<String, Object> saveProfile(JSONObject basicJson, JSONObject json, JSONObject socialJson, JSONObject settingsJson) {
        HashMap<String, Object> mapResult = new HashMap<>();
        if (json != null) {
            UserProfilePrefs profile = UserProfilePrefs.getInstance(context);
            JsonPrefs data = new JsonPrefs(json);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(profile.context).edit();
            // Every put is inside the try, so an exception midway skips the remaining keys but the
            // finally block still applies those already queued.
            try {
                editor.putInt("melvodex_au_id", data.getInteger("au_id", -1));
                editor.putString("melvodex_cover", data.getString("cover", ""));
                editor.putString("melvodex_avatar", data.getString("avatar", ""));
                editor.putString("melvodex_avatar_url", data.getString("avatar_url", ""));
                editor.putString("melvodex_birthday", data.getString("birthday", ""));
                editor.putString("melvodex_description", data.getString("description", ""));
                editor.putString("melvodex_first_name", data.getString("first_name", ""));
                editor.putString("melvodex_gender", data.getString("gender", ""));
                editor.putString("melvodex_language", data.getString("language", ""));
                editor.putString("melvodex_last_name", data.getString("last_name", ""));
                editor.putString("melvodex_link", data.getString("link", ""));
                editor.putString("melvodex_locale", data.getString("locale", ""));
                editor.putString("melvodex_location", data.getString("location", ""));
                editor.putString("melvodex_name", data.getString("name", ""));
                editor.putString("melvodex_signature", data.getString("signature", ""));
                editor.putString("melvodex_status_message", data.getString("status_message", ""));
                editor.putString("melvodex_min_age", data.getString("minAge", ""));
                editor.putString("melvodex_max_age", data.getString("maxAge", ""));
                editor.putBoolean("melvodex_accept_pp", data.getBooleanOrDefault("accept_pp", false));
                editor.putString("melvodex_longitude", data.getString("longitude", ""));
                editor.putString("profile_latitude", data.getString("latitude", ""));
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
                long lastActivity;
                // The basic object's "updated" string is preferred; it is parsed with the format
                // above and divided by 1000 to store seconds, falling back to the profile's
                // last_activity number. The register time below follows the same rule with
                // "created".
                if (basicJson != null && basicJson.has("updated")) {
                    lastActivity = DateUtils.parseTime(basicJson.optString("updated", ""), format) / 1000L;
                } else {
                    lastActivity = data.getLong("last_activity", 0L);
                }
                editor.putLong("melvodex_last_activity", lastActivity);
                editor.putLong("melvodex_register", basicJson != null && basicJson.has("created")
                        ? DateUtils.parseTime(basicJson.optString("created", "0"), format) / 1000L
                        : data.getLong("register", 0L));
                boolean confirmed = PreferenceManager.getDefaultSharedPreferences(profile.context)
                        .getBoolean("melvodex_has_confirmed_user_info", false);
                boolean remoteConfirmed = new JsonPrefs(settingsJson).getBooleanOrDefault("confirmed_userinfo", false);
                // The flag is OR-ed with its current local value, so once confirmed on this device
                // it stays true even if the server reports false.
                editor.putBoolean("melvodex_has_confirmed_user_info", confirmed || remoteConfirmed);
            } catch (Exception e) {
            } finally {
                editor.apply();
            }
            JsonPrefs socialPrefs = new JsonPrefs(socialJson);
            profile.setFollowingCount(socialPrefs.getInteger("following_count", 0));
            profile.setFollowerCount(socialPrefs.getInteger("follower_count", 0));
        }
        mapResult.put("profile_obj", json);
        return mapResult;
    }

    /**
     * Runs in a fixed order: ads, then the forum merge, then per-forum tokens, then forum configs;
     * the merged list is returned under account_list.
     */
    private HashMap<String, Object> saveAccountList(JSONArray forumList, JSONArray accountsArray,
                                                    JSONObject adsObject,
                                                    JSONObject orderObject) {
        HashMap<String, Object> mapResult = new HashMap<>();
        saveAdsForumWhenRefreshAllData(adsObject);
        String order = null;
        // get order
        if (orderObject != null) {
            // The order field is split on "|" keeping empty parts, and only the first part is used
            // when there are at least two; for example "12:0,34:1|x" gives "12:0,34:1", while a
            // value with no "|" leaves order null.
            String[] tempArray = orderObject.optString("order").split("\\|", -1);
            if (tempArray.length >= 2) {
                order = tempArray[0];
            }
        }
        // merge accounts
        mapResult.put("account_list", mergeAccounts(this, forumList, accountsArray, order));
        // save tokens
        saveTokensToSharePreference(accountsArray);

        // save config after saved forums
        if(!PrefsUtil.getPerPrefs(context).getBoolean("melvodex_user_sign_out", false) && forumList != null) {
            saveConfig(forumList);
        }
        return mapResult;
    }

    /**
     * Only forums that appear both in foruminfos and, by fid, in accounts are saved and returned.
     * With either array null nothing is merged and an empty list comes back; after a sign-out
     * during the merge the result is null.
     */
    public static ArrayList<MelvodexForum> mergeAccounts(AccountSyncManager manager, JSONArray foruminfos, JSONArray accounts, String order) {
        Context context = manager.context;
        ArrayList<MelvodexForum> toSaveForums = new ArrayList<>();
        ArrayList<String> saveForumUrls = new ArrayList<>();
        if(foruminfos != null && accounts != null) {
            Logger2.log("track_order", "---- Begin Manager Remote Account ----", 'd');
            
            // The cached forums are keyed by id in tempForumMap; each remote forum removes its
            // entry, so whatever remains at the end is a local forum the server no longer lists.
            List<MelvodexForum> oldForumList = ForumCache.InstanceHolder.INSTANCE.getAllForums(context);
            HashMap<Integer, MelvodexForum> tempForumMap = new HashMap<>();
            for (MelvodexForum forum : oldForumList) {
                tempForumMap.put(forum.getId(), forum);
            }
    
            HashMap<Integer, ForumAccountBean> tempAccountMap = new HashMap<>();
            for (int i=0; i<accounts.length(); i++) {
                try {
                    JSONObject oneAccount = accounts.optJSONObject(i);
                    if(oneAccount != null) {
                        // Accounts are keyed by fid; a later account with the same fid replaces an
                        // earlier one, and one that fails to parse is logged and skipped.
                        ForumAccountBean accountBean = ForumAccountBean.getDataByJson(oneAccount);
                        tempAccountMap.put(accountBean.fid, accountBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    
            ArrayList<Integer> newForumId = new ArrayList<>();
            // Recorded before the loop removes entries; it decides below whether the server order
            // is applied and whether the list is re-sorted as a first sync.
            boolean hasLocalForums = !AppUtils.isMapEmpty(tempForumMap);
            for (int i=0; i<foruminfos.length(); i++) {
                JSONObject newForum = foruminfos.optJSONObject(i);
                if(newForum != null) {
                    MelvodexForum toSaveForum = ForumJsonParser.parseForum(newForum);
                    int forumId = toSaveForum.getId();
                    // Every remote forum id is kept for the cookie cleanup, even when no account
                    // matches it; such a forum is neither saved nor removed from the cache, since
                    // it was already taken out of tempForumMap.
                    newForumId.add(forumId);
                    MelvodexForum oldForum = tempForumMap.remove(forumId);
                    ForumAccountBean forumAccountBean = tempAccountMap.get(forumId);
                    if(forumAccountBean != null) {
                        if(oldForum != null) {
                            // The local account row is carried over. If the remote uid is the same
                            // user, local capability fields and a non-empty version are kept;
                            // otherwise the stored password is cleared so it is not reused for a
                            // different user.
                            ForumAccount forumAccount = oldForum.getForumAccount();
                            toSaveForum.setForumAccount(forumAccount);
                            boolean sameUser = false;
                            try { sameUser = Integer.valueOf(forumAccountBean.uid).equals(forumAccount.getUserId()); } catch (Exception e) {}
                            if(!sameUser) {
                                toSaveForum.setRawPassword(null);
                            } else {
                                toSaveForum.setPush(oldForum.isPush());
                                toSaveForum.setSupportConve(oldForum.isSupportConve());
                                toSaveForum.setApiLevel(oldForum.getApiLevel());
                                toSaveForum.setPMEnable(oldForum.isPMEnable());

                                if(!StringUtils.isEmptyString(oldForum.getVersion())) {
                                    toSaveForum.setVersion(oldForum.getVersion());
                                }
                            }
                            // Visit count, last visit time and list order are copied only when
                            // non-zero, whether or not the user changed, so the forum keeps its
                            // local rank.
                            boolean uneffectiveLastDate = oldForum.getVisitCounts() == null || oldForum.getVisitCounts() == 0;
                            if(!uneffectiveLastDate) {
                                toSaveForum.setVisitCounts(oldForum.getVisitCounts());
                            }
                            if(!AppUtils.isZero(oldForum.getLastVisitTimestamp())) {
                                toSaveForum.setLastVisitTimestamp(oldForum.getLastVisitTimestamp());
                            }
    
                            if(!AppUtils.isZero(oldForum.getListOrder())) {
                                toSaveForum.setListOrder(oldForum.getListOrder());
                            }
                        }
        
                        // Account fields from the server always overwrite the parsed forum, after
                        // the local values above were applied.
                        toSaveForum.setUserId(forumAccountBean.uid);
                        toSaveForum.setUserName(forumAccountBean.username);
                        toSaveForum.setDisplayName(forumAccountBean.displayName);
                        toSaveForum.setPostCount(forumAccountBean.postCount);
                        toSaveForum.setmUseEmail(forumAccountBean.use_au_email);
                        toSaveForum.setSsoStatus(forumAccountBean.status);
                        toSaveForum.setHide(forumAccountBean.hide);
                        toSaveForum.setDonationTime(forumAccountBean.donationTime);
        
                        ArrayList<Subforum> subforums = null;
                        ArrayList<Subforum> subscribeSubforaList = forumAccountBean.mSubscribeSubfora;
                        int melvodexForumId = toSaveForum.getId();
                        // Subscribed subforums are tagged with this forum's id and logo; each is
                        // matched against the stored subforum of the same id, and the stored row,
                        // if any, is marked subscribed instead of the remote copy, keeping its
                        // local fields. All are written in one transaction.
                        if (!AppUtils.isEmptyList(subscribeSubforaList)) {
                            subforums = new ArrayList<>();
                            for (Subforum subforum : subscribeSubforaList) {
                                subforum.setMelvodexForumId(String.valueOf(toSaveForum.getId()));
                                subforum.setMelvodexForumLogo(toSaveForum.getIconUrl());
                                subforums.add(subforum);
                            }
                        }
        
                        if (!AppUtils.isEmptyList(subforums)) {
                            final int TKID = melvodexForumId;
                            ArrayList<Subforum> subscribeList = new ArrayList<>(subforums.size());
                            for (Subforum single : subforums) {
                                try {
                                    Subforum subforum = TkForumDaoCore.getSubforumDao().fetchSubforum(TKID, single.getSubforumId());
                                    if (subforum == null) {
                                        single.setMelvodexForumId(String.valueOf(TKID));
                                        single.setSubscribe(true);
                                        subscribeList.add(single);
                                    } else {
                                        subforum.setSubscribe(true);
                                        subscribeList.add(subforum);
                                    }
                                } catch (Exception e) {}
                            }
                            TkForumDaoCore.getSubforumDao().insertOrReplaceInTx(subscribeList);
                        }
        
                        toSaveForums.add(toSaveForum);
                        saveForumUrls.add(toSaveForum.getUrl());
                    }
                }
            }
    
            // The server order is applied only when there were local forums. Each
            // "forumId:position" entry is parsed; malformed entries are skipped.
            if(hasLocalForums && !StringUtils.isEmptyString(order)) {
                // order is a list of "forumId:position"
                SparseIntArray savedOrderArray = new SparseIntArray();
                for (String args : order.split(",")) {
                    try {
                        savedOrderArray.put(Integer.valueOf(args.split(":")[0]), Integer.valueOf(args.split(":")[1]));
                    } catch (Exception e) { }
                }
        
                // One week in milliseconds, 604,800,000, fits in an int. starTime puts the derived
                // visit times just over a week in the past.
                final int weekMilliSeconds = 7 * 24 * 60 * 60 * 1000;
                long starTime = System.currentTimeMillis() - weekMilliSeconds - 1;
                int saveCount = toSaveForums.size();
                for (MelvodexForum toSaveForum : toSaveForums) {
                    int toSaveForumId = toSaveForum.getId();
                    int preList_order = savedOrderArray.get(toSaveForumId, -1);
                    if(preList_order != -1) {
                        // Lower positions get higher ranks. For example with 3 forums and order
                        // "12:0,34:1", forum 12 gets list order and visit count 3 with last visit
                        // starTime, and forum 34 gets 2 with starTime minus 1; forums not in the
                        // order keep their values.
                        int listOrder = saveCount - preList_order;
                        toSaveForum.setListOrder(listOrder);
                        toSaveForum.setLastVisitTimestamp(starTime - preList_order);
                        toSaveForum.setVisitCounts(listOrder);
                    }
                }
            }
    
            //update order by quick lauch list
            List<MelvodexForum> quickForumList = ForumLinkHelper.getLocalCreatedForumList(context);
            // Forums from the quick-launch list that are also in the merged list are moved to the
            // top and removed from the quick-launch list. With 2 quick entries and 3 merged
            // forums, entry 0 gets visit count and list order 5 and a last visit of now plus 2,
            // and entry 1 gets 4 and now plus 1, above any server-ordered rank.
            for (int i=0; i<quickForumList.size(); i++) {
                MelvodexForum entity = quickForumList.get(i);
                int forumIndex = saveForumUrls.indexOf(entity.getUrl());
                if(forumIndex < 0) continue;
                ForumLinkHelper.removeLocalCreatedForum(context, entity.getUrl());
    
                MelvodexForum f = toSaveForums.get(forumIndex);
                f.setLastVisitTimestamp(System.currentTimeMillis() + quickForumList.size() - i);
                f.setVisitCounts(quickForumList.size() + toSaveForums.size() - i);
                f.setListOrder(quickForumList.size() + toSaveForums.size() - i);
            }

            // clear cookies from local which is not in new list
            ForumCookieStore.retainForumIds(ForumCookieStore.getCookieStore(context), newForumId);
        
            // remove local forums missing from the remote list
            if(tempForumMap.size() > 0) {
                // These are local forums absent from the remote list. Outside verbose mode each is
                // removed from the cache; in verbose mode they are kept and synced as guests, with
                // user id "0" shown as Guest and a missing channel defaulting to "account".
                List<MelvodexForum> toRemove = new ArrayList<>(tempForumMap.values());
                if(manager.verbose) {
                    Logger2.log("track_order", "Sync :\t" + ActivityUtils.joinFids(toRemove), 'd');
                    for (int i=0; i<toRemove.size(); i++) {
                        MelvodexForum entity = toRemove.get(i);
                        String userName = entity.getUserNameOrDisplayName();
                        String userId = entity.getUserId();
                        String channel = entity.getFromByoAccountChannel();
                        if(userId.equals("0"))  userName = "Guest";
                        ForumAccountSync forumAccountSync = new ForumAccountSync(MelvodexApp.m.getApplicationContext());
                        forumAccountSync.syncGuest("" + entity.getId(), entity.getUserId(), userName, "", channel == null ? "account" : channel);
                    }
                } else {
                    for (MelvodexForum forum : toRemove) ForumCache.InstanceHolder.INSTANCE.removeForum(context, forum);
                }   
            }

            // On a first sync with no local forums, the new forums are sorted by recency and their
            // order is written through ForumOrderUpdater before saving.
            if(!hasLocalForums) {
                Collections.sort(toSaveForums, new ForumComparator("recent"));
                new ForumOrderUpdater(context).updateOrder(toSaveForums);
            }
            Logger2.log("track_order", "---- End Manager Remote Account ----", 'd');
            // Checked again after the merge because the merge may run after a sign-out; returning
            // null here skips saving the forums.
            if(PrefsUtil.getPerPrefs(context).getBoolean("melvodex_user_sign_out", false)) {
                return null;
            }
            manager.forumManager.saveAllAsync(toSaveForums);
        }
    
        // The returned copy is sorted by the user's chosen order, while the saved list keeps the
        // order built above.
        ArrayList<MelvodexForum> forumArrayList = new ArrayList<>();
        forumArrayList.addAll(toSaveForums);
        String orderBy = OrderPrefs.getOrderBy(context);
        Collections.sort(forumArrayList, new ForumComparator(orderBy));
        return forumArrayList;
    }

    /**
     * For each forum with a non-zero id and a config object, the config is parsed and cached with
     * its timestamp multiplied by 1000, converting seconds to milliseconds; a config with a
     * non-empty login web view url is not cached.
     */
    private void saveConfig(JSONArray forumList) {
        if (null != forumList) {
            ForumCache cache = ForumCache.InstanceHolder.INSTANCE;
            for (int i = 0; i < forumList.length(); i++) {
                JsonPrefs forumPrefs = new JsonPrefs(forumList.optJSONObject(i));
                int forumId = forumPrefs.getInteger("id", 0);
                JSONObject forumConfig = forumPrefs.getJsonObject("config");
                if (forumId != 0 && forumConfig != null) {
                    long timestamp = new JsonPrefs(forumConfig).getLong("timestamp", 0L);
                    cache.getForumById(forumId);
                    ForumConfig c = ForumConfig.parse(context, forumId, forumConfig);
                    // configs with a login web view url are not cached
                    if(StringUtils.isEmptyString(c.getLoginWebviewUrl())) {
                        ForumHelper.cacheForumConfig(context, c, 1000 * timestamp);
                    }
                }
            }
        }
    }

    /**
     * Feed switches and subforum switches are parsed separately; null or empty arrays skip their
     * part, and beans equal to one already collected are dropped before saving.
     */
    private void saveSwitchForumSwitchSubforum(JSONArray jsonOtherSettingArray, JSONArray subforumSwitchArray) {
        if (jsonOtherSettingArray != null || subforumSwitchArray != null) {
            ArrayList<FeedSettingSwitchBean> arrayList = null;
            if (null != jsonOtherSettingArray && jsonOtherSettingArray.length() > 0) {
                arrayList = new ArrayList<>();
                for (int i = 0; i < jsonOtherSettingArray.length(); i++) {
                    FeedSettingSwitchBean bean = FeedSettingSwitchBean.getFeedSwitchs(jsonOtherSettingArray.optJSONObject(i));
                    if (bean != null && !arrayList.contains(bean)) {
                        arrayList.add(bean);
                    }
                }
                putOtherSettingsSwitches(context, arrayList);
            }
    
            ArrayList<FeedSettingSwitchBean> switchArrayList = null;
            if (null != subforumSwitchArray && subforumSwitchArray.length() > 0) {
                switchArrayList = new ArrayList<>();
                for (int i = 0; i < subforumSwitchArray.length(); i++) {
                    FeedSettingSwitchBean bean = FeedSettingSwitchBean.getFeedSwitchs(subforumSwitchArray.optJSONObject(i));
                    if (bean != null && !switchArrayList.contains(bean)) {
                        switchArrayList.add(bean);
                    }
                }
                putSubforumSwitches(context, switchArrayList);
            }
        }
    }

    /**
     * Stored feed ads are deleted before the new ones are inserted, so a reply with no feed ads
     * clears them; the second list is inserted without any delete.
     */
    private void saveAdsForumWhenRefreshAllData(JSONObject adsObject) {
        if (adsObject == null) {
            return;
        }
        List<TkForumAd> adArrayList = AppUtils.parseForumAds(adsObject, 0, true, false);
        TkForumDaoCore.getTkForumAdDao().deleteFeedAds();
        if (adArrayList != null && adArrayList.size() > 0) {
            TkForumDaoCore.getTkForumAdDao().insertOrReplaceInTx(adArrayList);
        }

        List<TkForumAd> squareAds = AppUtils.parseForumAds(adsObject, 0, false, true);
        TkForumDaoCore.getTkForumAdDao().insertOrReplaceInTx(squareAds);
    }

    /**
     * Keeps only accounts with a positive fid and a non-empty dynamic token; one JsonPrefs is
     * reused by swapping its json for each account. Each fid key is overwritten with the save time
     * in milliseconds, a comma and the token, and tokens for fids not in the reply are left
     * untouched.
     */
    private void saveTokensToSharePreference(JSONArray accounts) {
        if (accounts == null || accounts.length() == 0) {
            return;
        }
        ArrayList<Pair<Integer, String>> pairArrayList = new ArrayList<>();
        JsonPrefs nodePrefs = new JsonPrefs(null);
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject temp = accounts.optJSONObject(i);
            if(temp == null) continue;
            nodePrefs.json = temp;
            String dynamic_token = nodePrefs.getString("dynamic_token", "");
            int fid = nodePrefs.getInteger("fid", JsonPrefs.defaultInt);
            if (fid > 0 && !StringUtils.isEmptyString(dynamic_token)) {
                pairArrayList.add(new Pair<>(fid, dynamic_token));
            }
        }

        if (pairArrayList.size() == 0) {
            return;
        }

        SharedPreferences sharedPreferences = TokenStore.getPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        long createTime = System.currentTimeMillis();
        for (Pair<Integer, String> pair : pairArrayList) {
            String fid = String.valueOf(pair.first);
            String token = pair.second;
            if (sharedPreferences.contains(fid)) {
                editor.remove(fid);
            }
            if (!StringUtils.isEmptyString(token)) {
                // create time + token
                editor.putString(fid, createTime + "," + token);
            }
        }
        editor.apply();
    }

    /**
     * Saves the feed switches of each forum.
     */
    private static void putOtherSettingsSwitches(Context context, List<FeedSettingSwitchBean> switches) {
        // For each forum four switches are copied under keys ending in the forum id, and
        // discussions are marked disabled only when both the trending and new-discussion switches
        // are off.
        if (switches.size() == 0) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        for (FeedSettingSwitchBean b : switches) {
            if(b == null) continue;
            editor.putBoolean("feedsettings_forum|" + b.getForumId(), b.isFeed());
            editor.putBoolean("feedsettings_blogs|" + b.getForumId(), b.isBlogSwitch());
            editor.putBoolean("feedsettings_trendingdiscussion|" + b.getForumId(), b.isTrendingSwitch());
            editor.putBoolean("feedsettings_newdiscussion|" + b.getForumId(), b.isNewDiscussionSwitch());
            if(b.isTrendingSwitch() || b.isNewDiscussionSwitch()) {
                editor.putBoolean("feedsettings_disablediscussion|" + b.getForumId(), false);
            } else {
                editor.putBoolean("feedsettings_disablediscussion|" + b.getForumId(), true);
            }
        }
        editor.apply();
    }

    /**
     * save sub forum switch
     */
    private void putSubforumSwitches(Context context, List<FeedSettingSwitchBean> switches) {
        if (switches.size() == 0) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        for (FeedSettingSwitchBean bean : switches) {
            if(bean == null) continue;
            Boolean isOpen = false;
            if (bean.isSubforumNewDiscussionSwitch() && !bean.isReplySwitch()) {
                isOpen = true;
            } else if (bean.isSubforumNewDiscussionSwitch() && bean.isReplySwitch()) {
                isOpen = true;
            }
            editor.putBoolean("feedsettings_subforums_boolean|" + bean.getForumId() + bean.getSubForumid(), isOpen);
        }
        editor.apply();
    }

    /**
     * Same as putPreferenceWithKey with the preference key equal to the JSON key.
     */
    public final <T> void putPreference(SharedPreferences.Editor editor, JsonPrefs settings, String jsonKey, T defaultValue) {
        putPreferenceWithKey(editor, settings, jsonKey, jsonKey, defaultValue);
    }

    /**
     * Writes nothing when the JSON key is absent, so local values survive a partial settings
     * object. The default's runtime type picks the typed put; a default that is not Boolean,
     * Integer or String writes nothing. For example "ShowUserAvatar": false stores editshowavatar
     * false.
     */
    public final <T> void putPreferenceWithKey(SharedPreferences.Editor editor, JsonPrefs settings, String jsonKey, String preferenceKey, T defaultValue) {
        if (settings.hasKey(jsonKey) == false) {
            return;
        }

        if (defaultValue instanceof Boolean) {
            editor.putBoolean(preferenceKey, settings.getBooleanOrDefault(jsonKey, (Boolean) defaultValue));
        } else if (defaultValue instanceof Integer) {
            editor.putInt(preferenceKey, settings.getInteger(jsonKey, (Integer) defaultValue));
        } else if (defaultValue instanceof String) {
            editor.putString(preferenceKey, settings.getString(jsonKey, (String) defaultValue));
        }
    }

}
