package app.status;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.syledor.tapatalkpro.MelvodexApp;

import java.util.Iterator;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The vendor account of the person using the app (its au_id, token, name, email and membership),
 * kept in its own preferences file under the keys of the vendor's JSON. A session with an au_id
 * and a token is signed in.
 */
public class UserSession {

    public static final String PREFS_NAME = "melvodex_user_session";

    /**
     * Created on first use from the application context, so it outlives any activity.
     */
    private static UserSession instance;

    /** The session's own file: the account's fields under their JSON names. */
    public final SharedPreferences prefs;
    /** The app's default preferences, where the settings screens keep their switches. */
    public final SharedPreferences preferences;

    private UserSession(Context context) {
        // MODE_PRIVATE: only this app can read the token stored in this file.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Synchronized so concurrent first calls don't create two sessions.
     */
    public static synchronized UserSession getInstance() {
        if (instance == null) {
            // Needs MelvodexApp.instance to be set; if it isn't, this throws NullPointerException.
            instance = new UserSession(MelvodexApp.instance.getApplicationContext());
        }
        return instance;
    }

    public static UserSession getCurrent() {
        return getInstance();
    }

    public static UserSession current() {
        return getInstance();
    }

    public static UserSession getCurrentSession() {
        return getInstance();
    }

    public static UserSession getSession() {
        return getInstance();
    }

    /** The fields are read from the prefs on every call, so loading the session is creating it. */
    public static void init() {
        getInstance();
    }

    public void ensureLoaded() {
    }

    public void update() {
    }

    public void reset() {
    }

    public void getCurrentUser() {
    }

    public void onMultipleImagesSelected() {
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    // Storing the account.

    /** Stores every field of an account JSON (au_id, token, username, email, vip_status ...). */
    public void saveAccount(JSONObject account, boolean signIn) {
        // A null account leaves the stored fields as they are.
        if (account == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Keys that are absent from the JSON keep their old values; nothing is removed.
        Iterator<String> keys = account.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = account.opt(key);
            // JSON null, arrays and nested objects match no branch and are skipped.
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long || value instanceof Double) {
                // Doubles are truncated, so 2.9 is stored as the long 2.
                editor.putLong(key, ((Number) value).longValue());
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            }
        }
        // commit writes before returning, so reads that follow see the new account.
        editor.commit();
    }

    public void saveAuInfo(JSONObject auInfo, boolean signIn) {
        saveAccount(auInfo, signIn);
    }

    public void saveVipInfo(JSONObject data, boolean signIn) {
        saveAccount(data, signIn);
    }

    /** Numbers may arrive as JSON numbers or strings, so both are read. */
    private int intValue(String key, int defaultValue) {
        // getAll returns each value as whatever type it was stored as, so an int, long or string
        // key is read without a ClassCastException.
        Object value = prefs.getAll().get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // For example "42" gives 42, while "4.2" or "" gives the default.
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    private boolean flag(String key) {
        Object value = prefs.getAll().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Any nonzero number is true, for example 2.
            return ((Number) value).intValue() != 0;
        }
        // Only the strings "1" and "true" count as true; a missing key is false.
        return "1".equals(value) || "true".equals(value);
    }

    // The account.

    public int getAuId() {
        return intValue("au_id", 0);
    }

    public int getAuid() {
        return getAuId();
    }

    public int getUserId() {
        return getAuId();
    }

    public int userId() {
        return getAuId();
    }

    public int getUid() {
        return getAuId();
    }

    public int getTid() {
        return getAuId();
    }

    public int getMelvodexId() {
        return getAuId();
    }

    public int getForumId() {
        return getAuId();
    }

    public int getAccountId() {
        return getAuId();
    }

    public String getToken() {
        // An empty string means no token is stored.
        return prefs.getString("token", "");
    }

    public String getAuthToken() {
        return getToken();
    }

    public String getAccountKey() {
        return getToken();
    }

    public String getUsername() {
        return prefs.getString("username", "");
    }

    public String getUserName() {
        return getUsername();
    }

    public String getDisplayName() {
        return getUsername();
    }

    public boolean hasUsername() {
        return !TextUtils.isEmpty(getUsername());
    }

    public String getEmail() {
        return prefs.getString("email", "");
    }

    public String getUserEmail() {
        return getEmail();
    }

    public boolean hasAvatar() {
        return !TextUtils.isEmpty(prefs.getString("avatar", ""));
    }

    public boolean hasUploadedAvatar() {
        return hasAvatar();
    }

    /** An id of this installation, made once and kept. */
    public String getUuid() {
        // An empty stored value counts as absent and is replaced.
        String uuid = prefs.getString("uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            // apply writes in the background, and the new value can be read at once.
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public long getInstallTimeSeconds() {
        long time = prefs.getLong("install_time", 0L);
        if (time == 0L) {
            // Whole seconds: the milliseconds are divided by 1000 and rounded down, so 1999 ms
            // gives 1.
            time = System.currentTimeMillis() / 1000;
            prefs.edit().putLong("install_time", time).apply();
        }
        return time;
    }

    // Signed in or not.

    public boolean isLoggedIn() {
        // Both are needed: an au_id of 0 or less, or an empty token, means signed out.
        return getAuId() > 0 && !TextUtils.isEmpty(getToken());
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public boolean needsLogin() {
        return !isLoggedIn();
    }

    /** A silent user was made by the app for the device, without the person signing up. */
    public boolean isSilent() {
        return flag("silent");
    }

    public boolean isGuest() {
        // A silent user is signed in but still counts as a guest.
        return !isLoggedIn() || isSilent();
    }

    public boolean isRegistered() {
        // Always the opposite of isGuest.
        return isLoggedIn() && !isSilent();
    }

    public boolean isAlreadyLoginMelvodexId() {
        return isRegistered();
    }

    public boolean isAlreadyLoginMelvodexIdNotLoginForum() {
        return isRegistered();
    }

    public boolean isBound() {
        return isRegistered();
    }

    public boolean isTtidBound() {
        return isRegistered();
    }

    /** Signed up through a forum's own app (BYO) rather than the vendor's. */
    public boolean isByoUser() {
        return isLoggedIn() && flag("byo");
    }

    public boolean isNewUser() {
        return flag("new_user");
    }

    public boolean isBlocked() {
        return flag("blocked");
    }

    public boolean isEmailConfirmed() {
        return flag("confirmed");
    }

    public boolean isEmailVerified() {
        return isEmailConfirmed();
    }

    public boolean isMelvodexIdVerifyEmail() {
        return isEmailConfirmed();
    }

    /** -1 until the person has gone through onboarding. */
    public int getState() {
        return intValue("state", -1);
    }

    // Membership.

    public boolean isVip() {
        // Any positive status counts, trials included.
        return intValue("vip_status", 0) > 0;
    }

    public boolean isVipPurchased() {
        return isVip();
    }

    public boolean isVipPlus() {
        return flag("vip_plus");
    }

    public boolean isVipLh() {
        return flag("vip_lh");
    }

    public boolean isLighthouse() {
        return isVipLh();
    }

    public boolean isLighthouseUser() {
        return isVipLh();
    }

    /** A VIP status that is not 1, 3 or 4 is a trial. */
    public boolean isTrial() {
        int status = intValue("vip_status", 0);
        // For example, 2 or 5 is a trial; 0 and negative statuses are not VIP at all.
        return status > 0 && status != 1 && status != 3 && status != 4;
    }

    public boolean isPaid() {
        // pro is read with getBoolean, so it must be stored as a boolean; stored as another type,
        // it throws ClassCastException.
        return isVip() || isVipPlus() || prefs.getBoolean("pro", false);
    }

    public boolean isAdFree() {
        return isPaid();
    }

    public boolean isPersonalizedAdsEnabled() {
        // Read from the default preferences, not the session file; on until the user switches it
        // off.
        return preferences.getBoolean("personalized_ads", true);
    }
}
