/*
 * Static helpers shared across the app. They build request query strings from app, device, locale
 * and session values, hash strings and files, load images and avatars through Glide, colour views
 * from the forum theme, parse forum links, subforum maps and ad campaigns, and post ExtraBundle
 * events on the default EventBus. Most methods stand alone. The URL builders share the cached
 * versionParam and buildTimeParam fields, which are filled on first use and reused after that.
 * Many methods read MelvodexApp.instance, so that instance must exist before they are called.
 */
package app.forum.cache;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.GlideRequestManager;
import app.ImageRequestBuilder;
import app.account.DeleteResultCallback;
import app.account.ContextHolder;
import app.account.FcmTokenUploader;
import app.account.HttpRequestHelper;
import app.account.ReloginManager;
import app.account.ResultCallbackAdapter;
import app.avatar.ImageLoadCallback;
import app.avatar.LetterAvatarDrawable;
import app.avatar.RequestListenerAdapter;
import app.cache2.PrefsUtil;
import com.syledor.tapatalkpro.MelvodexApp;
import app.forum.follow.ForumHelper;
import app.image2.ImageModel;
import app.selmemex.subjectdata.constants.PLLogger;
import app.network.request.ApiResponse;
import app.network.request.BaseRequest;
import app.network.request.EngineListener;
import app.status.UserSession;
import app.text.StringHelper;
import app.util.ErrorLogger;
import app.util.ExtraBundle;
import app.util.FlagCount;
import app.util.ForumPage;
import app.util.ForumStatusCache2;
import app.util.JsonPrefs;
import app.util.Logger2;
import app.util.MapPrefs;
import app.util.SettingsUtil;
import app.util.StringUtils;
import app.util.SubforumUtils;
import app.util.ThemeColors;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.util.Util;
import com.google.firebase.installations.FirebaseInstallations;
import com.melvodex.base.R;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.cache.dao.entity.TkForumAd;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.base.util.Scheme;
import com.melvodex.base.view.TKAvatarImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AppUtils {
    /**
     * Cache for getBuildTimeParam. It is null until the first call, which stores "build_time=..."
     * here. Later calls return it as long as StringUtils.isEmptyString reports it non-empty.
     */
    public static String buildTimeParam;

    /**
     * Cache for getVersionParam. When buildNumber is -1 the stored value is "", so the emptiness
     * test passes again and the string is rebuilt on every call.
     */
    public static String versionParam;

    // ===================== Safe Collection/Map/Array Checks =====================
    public static boolean isCollectionNotEmpty(Collection o) {
        // Null counts as empty here too, so a null collection gives false.
        return !isCollectionEmpty(o);
    }

    public static boolean isCollectionEmpty(Collection o) {
        // Null and size 0 are treated alike, so callers need no separate null check before reading
        // the size.
        return null == o || o.size() == 0;
    }

    public static boolean isMapEmpty(Map map) {
        return null == map || map.size() == 0;
    }

    public static boolean isSetEmpty(Set o) {
        return null == o || o.size() == 0;
    }

    public static boolean isArrayEmpty(Object[] array) {
        return null == array || array.length == 0;
    }

    /**
     * The compiler picks among the isEmpty overloads by the argument's static type. A List goes to
     * the Collection version, an array to the Object[] version, and a String to the CharSequence
     * version.
     */
    public static boolean isEmpty(Collection o) {
        return isCollectionEmpty(o);
    }

    public static boolean isEmpty(Object[] array) {
        return isArrayEmpty(array);
    }

    /**
     * Only length is checked, so whitespace such as " " (length 1) is not empty.
     */
    public static boolean isEmpty(CharSequence text) {
        return null == text || text.length() == 0;
    }

    public static boolean isEmptyList(List list) {
        return isCollectionEmpty(list);
    }

    public static boolean isEmptyCollection(Collection o) {
        return isCollectionEmpty(o);
    }

    // ===================== Build Parameters =====================
    public static String getAppIdParam() {
        // app_id carries the value of MelvodexApp's getApiVersion().
        StringBuilder builder = new StringBuilder();
        builder.append("app_id=").append(MelvodexApp.instance.getApiVersion());
        return builder.toString();
    }

    public static String getAppKeyParam() {
        StringBuilder builder = new StringBuilder();
        // The secret key is appended exactly as returned, with no URL encoding.
        builder.append("app_key=").append(MelvodexApp.instance.getSecretKey());
        return builder.toString();
    }

    public static String getAppKeyAndIdParam() {
        // The key comes first, giving "app_key=<key>&app_id=<id>", and appendQueryParam treats the
        // joined string as one parameter.
        return getAppKeyParam() + "&" + getAppIdParam();
    }

    public static String getVersionParam() {
        // Built once and cached in versionParam. With buildNumber 57 the result is "version=57".
        // With -1 it is "", which appendQueryParam skips, so the URL gets no version at all.
        if (StringUtils.isEmptyString(versionParam)) {
            int versionCode = MelvodexApp.instance.buildNumber;
            StringBuilder builder = new StringBuilder();
            if (versionCode != -1) {
                builder.append("version=").append(versionCode);
            }else {
                builder.append("");
            }
            versionParam = builder.toString();
        }
        return versionParam;
    }

    public static String getAuIdParam() {
        // au_id is sent only for a signed-in session: an account id other than -1 and a non-null
        // token. Otherwise the result is "", and appendQueryParam drops it.
        UserSession userSession = UserSession.getInstance();
        StringBuilder builder = new StringBuilder();

        if (userSession.getAuId() != -1 && userSession.getToken() != null) {
            builder.append("au_id=").append(userSession.getAuId());
        }else {
            builder.append("");
        }

        return builder.toString();
    }

    public static String getLocaleParam(Context context) {
        // A null context falls back to the application context, so callers without a UI context
        // may pass null.
        if (context == null) {
            context = MelvodexApp.instance.getApplicationContext();
        }
        // getLocaleString cuts any "#script" suffix from the locale text before it goes into the
        // query.
        String locale = getLocaleString(context);
        StringBuilder builder = new StringBuilder();
        builder.append("locale=").append(locale);
        return builder.toString();
    }

    public static String getCountryParam(Context context) {
        if (context == null) {
            context = MelvodexApp.instance.getApplicationContext();
        }
        // Uses the deprecated Configuration.locale field. An empty country still yields
        // "country=", which appendQueryParam appends because the parameter string itself is not
        // empty.
        Locale locale = context.getResources().getConfiguration().locale;
        StringBuilder builder = new StringBuilder();
        if (locale != null) {
            builder.append("country=").append(locale.getCountry());
        }else {
            builder.append("");
        }
        return builder.toString();
    }

    public static String getTimezoneParam() {
        // getRawOffset gives the standard offset in milliseconds and ignores daylight saving.
        // Dividing by 1000 gives seconds: UTC+5:30 is 19800000 ms, so "timezone=19800". Western
        // zones are negative, such as "timezone=-18000".
        final String timezone =  String.valueOf(TimeZone.getDefault().getRawOffset() / 1000);
        StringBuilder builder = new StringBuilder();
        builder.append("timezone=").append(timezone);
        return builder.toString();
    }

    public static String getDeviceIdParam(Context context) {
        if (null == context) context = MelvodexApp.instance.getApplicationContext();

        // same device id for all Android versions
        String device_id = getDeviceId(context);
        // The stored id is MD5-hashed, so the query carries 32 hex digits instead of the raw id.
        // If getDeviceId returns null or "", md5Hex returns null and StringBuilder appends the
        // text "null".
        device_id = md5Hex(device_id);
        StringBuilder builder = new StringBuilder();
        builder.append("device_id=").append(device_id);
        return builder.toString();
    }
    public static String getDeviceTypeParam(Context context) {
        if (context == null) {
            context = MelvodexApp.instance.getApplicationContext();
        }
        // getDeviceModel URL-encodes the model name, so "Pixel 7" becomes "Pixel+7" and cannot
        // break the query string.
        String deviceType = getDeviceModel();
        StringBuilder builder = new StringBuilder();
        builder.append("device_type=").append(deviceType);
        return  builder.toString();
    }
    /**
     * The result is never empty (at least "build_time="), so it is computed once. Its value is
     * MelvodexApp.instance.channel, and a null channel yields "build_time=".
     */
    public static String getBuildTimeParam() {
        if (StringUtils.isEmptyString(buildTimeParam)) {
            String buildTime = MelvodexApp.instance.channel;
            if (buildTime == null) buildTime = "";
            StringBuilder builder = new StringBuilder();
            builder.append("build_time=").append(buildTime);
            buildTimeParam = builder.toString();
        }
        return buildTimeParam;
    }

    /**
     * Uses the same signed-in test as getAuIdParam. buildUrlWithOptions controls the two
     * separately: appendToken adds au_id and appendLicense adds token.
     */
    public static String getTokenParam() {
        UserSession userSession = UserSession.getInstance();
        StringBuilder builder = new StringBuilder();

        if (userSession.getAuId() != -1 && userSession.getToken() != null) {
            builder.append("token=").append(userSession.getToken());
        }else {
            builder.append("");
        }
        return builder.toString();
    }
    /**
     * All three flags are true here, so the URL gets app_key, au_id and token as well as the
     * common parameters.
     */
    public static String buildUrl(Context context, String url) {
        return buildUrl(context, url, true, true);
    }

    public static String buildUrl(Context context, String url, boolean appendToken, boolean appendLicense) {
        return buildUrlWithOptions(context, url, appendToken, appendLicense, true);
    }

    /**
     * Passes appendToken=true, appendLicense=false and appendAppKey=false. The result still
     * carries au_id when signed in, but no token and no app_key.
     */
    public static String buildUrlWithoutTokens(Context context, String url) {
        return buildUrlWithOptions(context, url, true, false, false);
    }

    /**
     * Parameters are appended in a fixed order: version, app_id, [app_key], locale, country,
     * timezone, device_id, device_type, then au_id and token when their flags are set. For
     * example, "/feed" becomes "/feed?version=57&app_id=...&locale=..." and so on, with '?' used
     * once and '&' after it.
     */
    public static String buildUrlWithOptions(Context context, String url, boolean appendToken, boolean appendLicense, boolean appendAppKey) {
        url = appendQueryParam(url, getVersionParam());
        // The flag only decides whether app_key follows app_id. app_id is added in both branches.
        if (appendAppKey) {
            url = appendQueryParam(url, getAppIdParam());
            url = appendQueryParam(url, getAppKeyParam());
        } else {
            url = appendQueryParam(url, getAppIdParam());
        }
        url = appendQueryParam(url, getLocaleParam(context));
        url = appendQueryParam(url, getCountryParam(context));
        url = appendQueryParam(url, getTimezoneParam());
        url = appendQueryParam(url, getDeviceIdParam(context));
        url = appendQueryParam(url, getDeviceTypeParam(context));

        if (appendToken) {
            url = appendQueryParam(url, getAuIdParam());
        }

        if (appendLicense) {
            url = appendQueryParam(url, getTokenParam());
        }
        return url;
    }
    /**
     * Unlike buildUrlWithOptions, this always adds app_type=android first and always adds app_key.
     * It also adds the paired language/lang parameters and puts build_time after device_type.
     */
    public static String buildRequestUrl(Context context, String url, boolean appendToken, boolean appendLicense) {
        String buildNum = getBuildTimeParam();
        // Each call adds a fresh pair of params; calling it twice on the same url duplicates every
        // parameter.
        url = appendQueryParam(url, "app_type=android");
        url = appendQueryParam(url, AppUtils.getVersionParam());
        url = appendQueryParam(url, AppUtils.getAppIdParam());
        url = appendQueryParam(url, AppUtils.getAppKeyParam());
        url = appendQueryParam(url, AppUtils.getLanguageParam(context));
        url = appendQueryParam(url, AppUtils.getLocaleParam(context));
        url = appendQueryParam(url, AppUtils.getCountryParam(context));
        url = appendQueryParam(url, AppUtils.getTimezoneParam());
        url = appendQueryParam(url, AppUtils.getDeviceIdParam(context));
        url = appendQueryParam(url, AppUtils.getDeviceTypeParam(context));
        // buildNum was read before the appends, but it is placed after device_type so the order of
        // the query matches the list above.
        url = appendQueryParam(url, buildNum);
        if (appendToken) {
            url = appendQueryParam(url, getAuIdParam());
        }
        if (appendLicense) {
            url = appendQueryParam(url, getTokenParam());
        }
        return url;
    }

    /**
     * Null or empty input gives null rather than the digest of an empty string. Callers that build
     * query text from the result then get the word "null".
     */
    public static String md5Hex(String input) {
        if (input == null || input.length() == 0) {
            return null;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // "UTF8" is a charset alias that Java accepts, so the digest covers the UTF-8 bytes of
            // the input.
            digest.update(input.getBytes("UTF8"));
            byte[] bytes = digest.digest();
            String md5 = "";

            for (int i = 0; i < bytes.length; i++)
            {
                // OR-ing with 0xFFFFFF00 fills the upper bytes, so toHexString always returns 8
                // digits and substring(6) keeps the last two. This zero-pads each byte: byte 0x0A
                // gives 0xFFFFFF0A, then "ffffff0a", then "0a". The whole result is 32 lowercase
                // hex digits.
                md5 += Integer.toHexString(((0x000000FF & bytes[i]) | 0xFFFFFF00)).substring(6);
            }

            return md5;
        } catch (Exception e) {
            // Any failure, such as a missing algorithm or charset, is printed to stderr and the
            // method falls through to return null.
            e.printStackTrace();
        }

        return null;
    }

    /** The MD5 of the file's bytes as 32 lowercase hex digits, or null when it can't be read. */
    public static String computeFileHash(File file) {
        // try-with-resources closes the stream on every path, including when reading or digesting
        // throws.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // The file is read in 8 KB chunks, so a large file is never held in memory at once.
            // The loop ends when read returns -1 at end of file.
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder md5 = new StringBuilder();
            for (byte b : digest.digest()) {
                // "%02x" zero-pads each byte, so 0x0A becomes "0a" and the result always has 32
                // characters.
                md5.append(String.format("%02x", b));
            }
            return md5.toString();
        } catch (Exception e) {
            ErrorLogger.logError(e);
            return null;
        }
    }

    public static String appendQueryParam(String url, String param) {
        // A null or empty parameter leaves the url unchanged. This is how the param builders above
        // skip values that do not apply.
        if (TextUtils.isEmpty(param)) {
            return url;
        }

        // The separator is '&' once the url already has a '?', otherwise '?'. "/a" plus "x=1"
        // gives "/a?x=1", and adding "y=2" then gives "/a?x=1&y=2". A null url with a non-empty
        // parameter throws at contains.
        final int sepFlag = url.contains("?") ? 1 : 0;
        StringBuilder builder = new StringBuilder(url);
        builder.append(sepFlag == 1? "&" : "?").append(param);
        url = builder.toString();
        return url;
    }

    public static String appendParams(String url, String... params) {
        // An empty url or an empty varargs array returns the url untouched. A null params array
        // would throw at params.length.
        if (StringUtils.isEmptyString(url) || params.length == 0) {
            return url;
        }
        final int sepFlag = url.contains("?") ? 1 : 0;
        boolean firstAppend = true;
        StringBuilder builder = new StringBuilder(url);
        for (String p : params) {
            if (StringUtils.isEmptyString(p)) {
                continue;
            }
            // Empty entries are skipped without using up the first separator. "/a" with ("",
            // "x=1", "y=2") gives "/a?x=1&y=2", not "/a?&x=1".
            if (firstAppend) {
                builder.append(sepFlag == 1? "&" : "?");
                firstAppend = false;
            }else {
                builder.append("&");
            }
            builder.append(p);
        }
        url = builder.toString();
        return url;
    }

    /**
     * The choice follows SettingsUtil.isDarkMode: forPhone when it reports true, forTablet
     * otherwise. The getValue, getColor and getDrawable variants below all make the same test.
     */
    public static <T> T chooseByDeviceType(Context context, T forPhone, T forTablet) {
        return SettingsUtil.isDarkMode(context)? forPhone : forTablet;
    }

    /**
     * The ints are boxed for the generic call and unboxed on return, so the result is exactly one
     * of the two arguments.
     */
    public static int getValueByDeviceType(Context context, int forPhone, int forTablet) {
        return chooseByDeviceType(context, forPhone, forTablet);
    }

    /**
     * Both arguments are colour resource ids, resolved through ContextCompat against the given
     * context's theme.
     */
    public static int getColorByDeviceType(Context context, @ColorRes int forPhone, @ColorRes int forTablet) {
        return SettingsUtil.isDarkMode(context) ? ContextCompat.getColor(context, forPhone) : ContextCompat.getColor(context, forTablet);
    }

    public static Drawable getDrawableByDeviceType(Context context, @DrawableRes int forPhone, @DrawableRes int forTablet) {
        return ContextCompat.getDrawable(context, chooseByDeviceType(context, forPhone, forTablet));
    }

    public static Drawable getDrawable(Context context, @DrawableRes int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    public static int getDimensionPixelOffset(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelOffset(dimenRes);
    }

    /**
     * Inside a ForumPage the text takes the forum theme's accent colour; elsewhere it takes the
     * text_orange resource. Any exception, such as a missing resource, is swallowed and the view
     * keeps its previous colour.
     */
    public static void applyTextColor(Context context, TextView textView) {
        try {
            int color;
            if (context instanceof ForumPage) {
                final ForumPage activityContext = (ForumPage) context;
                final ThemeColors forumTabTheme = ThemeColors.ThemeColorsHolder.INSTANCE;
                color = forumTabTheme.getAccentColor(activityContext);
            } else {
                // Resources.getColor(int) is the deprecated form without a theme, so
                // theme-dependent colour resources resolve without theme attributes.
                color = context.getResources().getColor(R.color.text_orange);
            }

            textView.setTextColor(color);
        } catch (Exception ignored) {

        }
    }

    public static void applyThemeTextColor(Context context, TextView textView) {
        // Only screens that are a ForumPage change colour; any other context, or a null view,
        // leaves the text as it is.
        if (context instanceof ForumPage && textView != null) {
            final ForumPage activityContext = (ForumPage) context;
            final ThemeColors forumTabTheme = ThemeColors.ThemeColorsHolder.INSTANCE;
            textView.setTextColor(forumTabTheme.getTitleColor(context));
        }
    }

    public static void applyThemeBackgroundColor(Context context, View view) {
        if (context instanceof ForumPage && view != null) {
            final ForumPage activityContext = (ForumPage) context;
            final ThemeColors forumTabTheme = ThemeColors.ThemeColorsHolder.INSTANCE;
            // Four cases: a custom background with dark mode gives the theme blue; a custom
            // background without dark mode gives that blue darkened to 90%; no custom background
            // with dark mode gives the forum base colour; and no custom background without dark
            // mode gives white.
            boolean hasBackground = forumTabTheme.hasCustomBackground(activityContext);
            int color;
            if (hasBackground) {
                color = SettingsUtil.isDarkMode(activityContext.getForumConfig()) ? ContextCompat.getColor(activityContext.getForumConfig(), R.color.theme_light_blue_2092f2) : darkenColor(ContextCompat.getColor(activityContext.getForumConfig(), R.color.theme_light_blue_2092f2));
            } else {
                color = SettingsUtil.isDarkMode(activityContext.getForumConfig()) ? forumTabTheme.getBaseColor(activityContext) : ContextCompat.getColor(activityContext.getForumConfig(), R.color.all_white);
            }
            view.setBackgroundColor(color);
        }
    }

    // scales each RGB channel to 90%
    public static int darkenColor(int color) {
        // Color.rgb forces full alpha, so any transparency in the input is lost. For 0xFF2092F2
        // the channels 32, 146 and 242 become floor(28.8)=28, floor(131.4)=131 and
        // floor(217.8)=217, which is 0xFF1C83D9.
        return Color.rgb((int) Math.floor((color >> 16 & 0xff) * 0.9), (int) Math.floor((color >> 8 & 0xff) * 0.9),
                (int) Math.floor((color & 0xff) * 0.9));
    }

    public static int getThemeColor(Context context) {
        return ContextCompat.getColor(context, R.color.theme_light_blue_2092f2);
    }

    public static void hideKeyboardView(final Context context, final View input) {
        try
        {
            // A view that is not attached has no window token, and hiding needs one, so the method
            // returns quietly. Exceptions from the service are also swallowed.
            if (context == null || input == null || input.getWindowToken() == null) return;

            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
        catch (Exception e)
        {
        }
    }
    public static void showSoftInput2(Context context, View input) {
        try
        {
            if (context == null || input == null) return;

            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED asks for the keyboard even when it was not requested implicitly. Unlike
            // hideKeyboardView, this does not check for a window token first.
            imm.showSoftInput(input, InputMethodManager.SHOW_FORCED);
        }
        catch (Exception e)
        {
        }
    }
    /** An opened drawer takes the focus: the keyboard that was up is put away. */
    public static void handleDrawerOpened(Activity activity, View drawerView) {
        hideKeyboard(activity);
    }

    public static void hideKeyboard(Activity activity, View input) {
        hideKeyboardView(activity, input);
    }

    /** Tells the screens that the forum's stored password changed (its id under "forumid"). */
    public static void onForumPasswordChanged(int forumId) {
        ExtraBundle extraBundle = new ExtraBundle("com.syledor.tapatalkpro.activity|forum_password_changed");
        extraBundle.getExtras().put("forumid", forumId);
        postEvent(extraBundle);
    }

    public static void hideKeyboard(Activity activity) {
        try {
            // Uses the token of whichever view currently has focus. With no focused view there is
            // no token to pass, so nothing happens.
            if (activity != null && activity.getCurrentFocus() != null) {
                InputMethodManager inputMethodManager =(InputMethodManager)activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        0);
            }
        }catch (Exception ignored) {}
    }

    @Deprecated
    public static int dpToPxRounded(Context context, float dp) {
        // Math.round rounds half away from zero for positive values: 1.5dp at density 1.5 gives
        // 2.25, which rounds to 2.
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 and truncating matches Math.round for positive sizes but not for negative
        // ones. -1dp at density 2 gives -2+0.5=-1.5, truncated to -1, where dpToPxRounded gives
        // -2.
        float px = dp * density + 0.5f;
        return (int) px;
    }

    public static GradientDrawable createBadgeDrawable(Activity activity, int color, int borderColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The corner radius is 50 raw pixels, not scaled by density. The stroke width comes from a
        // dimension resource, which is density-scaled.
        drawable.setCornerRadius(50);
        drawable.setStroke(
                (int) activity.getResources().getDimension(R.dimen.account_tab_bage_stroke_width),
                borderColor);
        return drawable;
    }

    public static void setRippleBackground(Context context, View view) {
        final TypedValue value = new TypedValue();
        // Resolves the theme's borderless selectable-item background, then reads that resource's
        // drawable through a styled-attributes lookup.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, value, true);
        int[] attrs = {android.R.attr.selectableItemBackgroundBorderless};
        view.setBackground(context.getTheme().obtainStyledAttributes(value.resourceId, attrs).getDrawable(0));
    }

    public static int[] getRefreshColors() {
        // These are colour resource ids, not ARGB values, so the caller must resolve them, in this
        // order: blue, orange, green, red.
        return new int[]{
                android.R.color.holo_blue_dark, android.R.color.holo_orange_dark,
                android.R.color.holo_green_dark, android.R.color.holo_red_light,
        };
    }

    /**
     * The first successful read of ANDROID_ID is stored in "per_prefs" with commit(), which writes
     * synchronously. Later calls return the stored value without asking Settings again, so the id
     * stays fixed for as long as that preference survives.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String deviceId = "";

        SharedPreferences sp = context.getSharedPreferences("per_prefs", Context.MODE_PRIVATE);
        deviceId = sp.getString("android_new_device_id_m", "");
        if (!StringUtils.isEmptyString(deviceId)) {
            return deviceId;
        }
        deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("android_new_device_id_m", deviceId);
        ed.commit();
        return deviceId;
    }
    /**
     * Android M and later use a separate preference key from older versions and from getDeviceId,
     * so ids stored by the three paths never mix.
     */
    public static String getDeviceId2(Context context) {
        String deviceId = "";

        SharedPreferences sp = context.getSharedPreferences("per_prefs", Context.MODE_PRIVATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            deviceId = sp.getString("android_device_id_m", "");
            if (!StringUtils.isEmptyString(deviceId)) {
                return deviceId;
            }
            deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            SharedPreferences.Editor ed = sp.edit();
            ed.putString("android_device_id_m", deviceId);
            ed.commit();
        } else {
            deviceId = sp.getString("android_device_id", "");
            if (!StringUtils.isEmptyString(deviceId)) {
                return deviceId;
            }

            WifiManager wifiMan = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            // Before M, the Wi-Fi MAC address is preferred. Only a null or empty MAC falls back to
            // ANDROID_ID, and whichever value is chosen is stored for later calls.
            String macAddress = wifiMan.getConnectionInfo().getMacAddress();

            if (macAddress == null || macAddress.equals("")) {
                deviceId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } else {
                deviceId = macAddress;
            }
            SharedPreferences.Editor ed = sp.edit();
            ed.putString("android_device_id", deviceId);
            ed.commit();
        }
        return deviceId;
    }

    /**
     * Values are truncated, not rounded: 1,999 gives "1k", 2,500,000 gives "2m", and 999 stays
     * "999". Negative counts are never abbreviated.
     */
    public static String formatCount(int count) {
        String finalCountStr = "";
        if(count > 999999) {
            finalCountStr = "" + (count / 1000000) + "m";
        }else if(count > 999) {
            finalCountStr = "" + (count / 1000) + "k";
        }else {
            finalCountStr = String.valueOf(count);
        }
        return finalCountStr;
    }

    /**
     * Uses the default locale's grouping: 1234567 prints as "1,234,567" in an English locale and
     * "1.234.567" in a German one. Any formatter failure falls back to plain digits.
     */
    public static String formatNumber(int number) {
        try {
            return NumberFormat.getIntegerInstance(Locale.getDefault()).format(number);
        } catch (Exception e) {
            return number + "";
        }
    }

    /***
     * check storage permission
     * @return true has the permission
     */
    public static boolean checkStoragePermission(Activity context) {
        // Despite its name, this goes through requestStoragePermission, so a missing permission is
        // also requested from the activity.
        return requestStoragePermission(context, null);
    }

    public static boolean requestStoragePermission(Activity context, Fragment fragment) {
        // Request code 2 comes back in onRequestPermissionsResult: to the fragment when one is
        // given, otherwise to the activity.
        final int storageRequestCode = 2;
        // Below Android M permissions are granted at install time, so those versions always return
        // true without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (fragment != null) {
                    fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
                }else {
                    context.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
                }
                // false means a permission dialog was started. The caller should wait for the
                // result callback instead of going ahead with storage work.
                return false;
            }else {
                return true;
            }
        }else {
            return true;
        }
    }

    public static void registerPushToken(Context context, String host){
        ContextHolder holder = new ContextHolder(context);
        // Only BYO builds register. The Firebase installation id is fetched asynchronously, and
        // FcmTokenUploader receives the finished task together with the context holder and host.
        if (MelvodexApp.instance.isByo) {
            FirebaseInstallations.getInstance().getId().addOnCompleteListener(new FcmTokenUploader(holder, host));
        }
    }


    /**
     * Null-tolerant element-by-element equality. Two null lists are equal, one null list is not,
     * and at any index two nulls match while one null does not.
     */
    public static boolean areListsEqual(List list1, List list2) {
        if (list1 == null && list2 == null) {
            return true;
        }
        if (list1 == null || list2 == null) {
            return false;
        }
        if (list1.size() != list2.size()) {
            return false;
        }
        for (int i = 0; i < list1.size(); i++) {
            if (list1.get(i) == null && list2.get(i) == null) {
                continue;
            }
            if (list1.get(i) == null || list2.get(i) == null) {
                return false;
            }
            if (!list1.get(i).equals(list2.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null or missing source returns without doing anything. IO errors are logged, not thrown,
     * so the caller cannot tell a failed copy from a successful one.
     */
    public static void copyFile(File source, File destination) {
        if (source == null || !source.exists()) return;

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            if(!destination.exists()) {
                destination.createNewFile();
            }
            inputStream = new FileInputStream(source);
            // FileOutputStream truncates an existing destination, so its old content is replaced,
            // not appended to.
            outputStream = new FileOutputStream(destination);
            byte[] buffer = new byte[32 * 1024];
            int len;
            // read returns -1 at end of stream and never 0 for a non-empty buffer, so the "> 0"
            // test ends the loop only at the end.
            while ((len = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
            }

        }catch (IOException e) {
            ErrorLogger.logError(e);
        }finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output close and flush.
            try {
                if(inputStream != null) inputStream.close();
            } catch (IOException ex) {
                ErrorLogger.logError(ex);
            }
            try {
                if(outputStream != null) outputStream.close();
            } catch (IOException ex) {
                ErrorLogger.logError(ex);
            }
        }
    }

    /**
     * Looks up an entry in the "image_manager_disk_cache" folder under the app cache. The file
     * name is calculateSafeKey(key) followed by ".0", and null is returned when no such regular
     * file exists.
     */
    public static File getDiskCacheFile(Context context, String key) {
        File cacheDir =  context.getCacheDir();
        if (cacheDir!= null) {
            // mkdirs returns false when the folder already exists, so existing and isDirectory are
            // checked as well before the folder is accepted.
            cacheDir = new File(cacheDir, "image_manager_disk_cache");
            if (!(cacheDir.mkdirs() || (cacheDir.exists() && cacheDir.isDirectory()))) {
               cacheDir = null;
            }
        } else {
            if (Log.isLoggable("Glide", Log.ERROR)) {
                Log.e("Glide", "default disk cache dir is null");
            }
            cacheDir = null;
        }
        final String safeKey = calculateSafeKey(key);
        final StringBuilder builder = new StringBuilder();
        builder.append(safeKey).append(".0");
        File file = new File(cacheDir, builder.toString());
        if (file.exists() && file.isFile()) {
            return file;
        }
        return null;
    }

    /**
     * The digest is borrowed from MelvodexApp's pool and returned in finally, even when hashing
     * throws, so the pool is not drained. digest() resets the MessageDigest, so the next borrower
     * starts clean.
     */
    private static String calculateSafeKey(String key) {
        MelvodexApp.MessageDigestWrapper digest = null;
        try {
            final Object digestObj = MelvodexApp.instance.digestPool.acquire();
            Objects.requireNonNull(digestObj, "Argument must not be null");
            digest = (MelvodexApp.MessageDigestWrapper) digestObj;
            // The key's UTF-8 bytes are fed to the pooled MessageDigest, and digest() returns the
            // hash and resets it.
            digest.digest.update(key.getBytes(Charset.forName("UTF-8")));
            final byte[] digestedBytes = digest.digest.digest();
            // Glide's hex helper turns each digest byte into two lowercase hex characters.
            final String safeKey = Util.sha256BytesToHex(digestedBytes);
            return safeKey;
        } finally {
            if (digest != null) {
                MelvodexApp.instance.digestPool.release(digest);
            }
        }

    }

    /**
     * Turns the EXIF orientation tag into a rotation in degrees plus a flip flag. Unreadable files
     * and unknown tags give rotation 0 and no flip.
     */
    public static FlagCount readImageRotation(File file) {
        int rotate = 0;
        boolean isFlipped = false;

        try {
            final ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
            final int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate= 270;
                    break;
                // The four mirrored orientations set only the flag; they leave the rotation at 0.
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                case ExifInterface.ORIENTATION_TRANSPOSE:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    isFlipped = true;
                    break;
            }
        }catch (IOException e) {
            ErrorLogger.logError(e);
        }

        return new FlagCount(isFlipped, rotate);
    }

    @Deprecated
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public static String detectImageMimeType(File imageFile) {
        // A missing, unreadable or empty file, or any read error, falls back to "image/jpeg", so
        // the result is never null.
        if (imageFile == null || !imageFile.exists() || !imageFile.canRead()) {
            return "image/jpeg";
        }
        InputStream is = null;
        try {
            is = new FileInputStream(imageFile);
            // Only the first 8 bytes are read. A shorter read leaves the rest of the array at 0,
            // which simply fails the signature tests.
            byte[] bytes = new byte[8];
            try {
                // -1 means the file is empty; there are no header bytes to test.
                if (is.read(bytes) == -1) {
                    return "image/jpeg";
                }
                return detectMimeTypeFromBytes(bytes);
            } catch (Exception e) {
                ErrorLogger.logError(e);
            } finally {
                try {
                    is.close();
                } catch (Exception e) {
                    ErrorLogger.logError(e);
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
        return "image/jpeg";
    }

    public static String detectMimeTypeFromBytes(byte[] bytes) {
        // GIF check
        boolean isGif = bytes.length >= 6 &&
                bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F' &&
                bytes[3] == '8' && (bytes[4] == '7' || bytes[4] == '9') &&
                bytes[5] == 'a';
        // "GIF87a" and "GIF89a" are the two GIF header versions, and bytes 0 to 5 must spell one
        // of them.
        if (isGif) return "image/gif";

        // PNG check
        boolean isPng = bytes.length >= 8 &&
                bytes[0] == (byte) 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G' &&
                bytes[4] == 0x0D && bytes[5] == 0x0A && bytes[6] == 0x1A && bytes[7] == 0x0A;
        // This is the standard 8-byte PNG signature: 0x89, "PNG", CR, LF, 0x1A, LF.
        if (isPng) return "image/png";

        // BMP check
        boolean isBmp = bytes.length >= 2 && bytes[0] == 'B' && bytes[1] == 'M';
        // BMP files start with "BM"; two bytes are enough.
        if (isBmp) return "image/x-ms-bmp";

        // Any other header, including one that is not an image at all, is reported as JPEG.
        return "image/jpeg";
    }

    public static String takePicture(Activity activity, int requestCode) throws IOException {
        // The timestamp keeps names in order, and createTempFile adds its own random part after
        // the "_", so two pictures taken in the same second do not collide.
        String fileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_";
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The file is created empty before the camera starts; the camera app writes the picture
        // into it.
        File imageFile = File.createTempFile(fileName, ".jpg", storageDir);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // "output" is the key of the camera's output extra, so the picture goes to this file
        // rather than coming back as a thumbnail.
        intent.putExtra("output", Uri.fromFile(imageFile));
        activity.startActivityForResult(intent, requestCode);
        return imageFile.getAbsolutePath();
    }

    public static String takePictureFromFragment(Activity activity, Fragment fragment, int requestCode) throws IOException {
        String fileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_";
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(fileName, ".jpg", storageDir);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("output", Uri.fromFile(imageFile));
        // Same as takePicture, except the result is delivered to the fragment's onActivityResult.
        // The caller must keep the returned path to find the photo there.
        fragment.startActivityForResult(intent, requestCode);
        return imageFile.getAbsolutePath();
    }

    /**
     * With an empty path, the placeholder is set directly and Glide is never used. The path is
     * wrapped in an ImageModel with id 0.
     */
    public static void loadImage(String path, ImageView targetImageView, @DrawableRes int imageRes) {
        if (!StringUtils.isEmptyString(path) && targetImageView != null) {
            // A finishing activity gets no new request, so no image load starts for a screen that
            // is closing.
            if (targetImageView.getContext() instanceof Activity && (((Activity) targetImageView.getContext()).isFinishing())) {
                return;
            }
            GlideRequestManager glideRequests = ForumHelper.getRequestManager(targetImageView.getContext());
            // The cast holds because asImage() on this app's request manager produces
            // ImageRequestBuilder instances; options() and placeholder() are reached through that
            // type.
            RequestBuilder<Drawable> builder = glideRequests.asImage().load(new ImageModel(path, 0));
            ((ImageRequestBuilder) builder).options().placeholder(imageRes).into(targetImageView);
        } else {
            if (targetImageView != null) {
                targetImageView.setImageResource(imageRes);
            }
        }
    }

    /**
     * Loads the Uri directly, with no ImageModel wrapper and no placeholder. The view must be
     * non-null.
     */
    public static void loadImageUri(Uri uri, ImageView imageView) {
        if (imageView.getContext() instanceof Activity && ((Activity) imageView.getContext()).isFinishing()) {
            return;
        }

        RequestBuilder<Drawable> builder = ForumHelper.getRequestManagerForView(imageView).asImage().load(uri);
        ((ImageRequestBuilder) builder).into(imageView);
    }

    public static void loadImageUrl(String path, ImageView imageView, @DrawableRes int imageRes) {
        if (!StringUtils.isEmptyString(path) && imageView != null) {
            if (imageView.getContext() instanceof Activity &&
                    (((Activity) imageView.getContext()).isFinishing())) {
                return;
            }
            try {
                if(!StringUtils.isEmptyString(path)
                        && !path.startsWith("http")) {
                    String scheme = URI.create(path).getScheme();
                    if(StringUtils.isEmptyString(scheme)) {
                        if(path.startsWith("//")) {
                            path = "http:" + path;
                        } else if(path.startsWith("://")) {
                            path = "http" + path;
                        }
                    }
                }
            } catch (Exception ignore) {}
            // The request runs at high priority only when the path contains the host string
            // checked here; every other image loads at normal priority.
            GlideRequestManager glideRequests = ForumHelper.getRequestManager(imageView.getContext());
            RequestBuilder<Drawable> builder = glideRequests.asImage().load(new ImageModel(path, 0));
            ((ImageRequestBuilder) builder).options().placeholder(imageRes).priority(path.contains("icons.static-host.example") ? Priority.HIGH : Priority.NORMAL).into(imageView);
        } else {
            if (imageView != null) {
                imageView.setImageResource(imageRes);
            }
        }
    }

    /**
     * Loads an avatar from a URL, or falls back to a drawable built from the given text. Nothing
     * happens for a null view or a closing screen.
     */
    public static void loadAvatarImage(String setText, String avatarUrl, ImageView imageView, int placeholderImageRes, String textColor, float textSize) {
        if (imageView == null) {
            return;
        }
        if (imageView.getContext() instanceof Activity && (((Activity) imageView.getContext()).isFinishing())) {
            return;
        }

        // Views are often created with a ContextWrapper around the activity, so the wrapped base
        // context is also checked for finishing.
        if (imageView.getContext() instanceof ContextWrapper && ((ContextWrapper) imageView.getContext()).getBaseContext() instanceof Activity && (((Activity) ((ContextWrapper) imageView.getContext()).getBaseContext()).isFinishing())) {
            return;
        }

        // The avatar view is set not to draw as a circle before anything is loaded into it.
        if (imageView instanceof TKAvatarImageView) {
            ((TKAvatarImageView) imageView).setCircle(false);
        }

        // A letter avatar is built only for text that is non-empty after trimming. Otherwise it
        // stays null, and the fallback branch then clears the image.
        LetterAvatarDrawable letterAvatarDrawable = null;
        if (setText != null && StringUtils.isNotEmpty(setText.trim())) {
            letterAvatarDrawable = new LetterAvatarDrawable(imageView.getContext(), setText, textColor, textSize);
        }

        // The URL wins when there is no text, or when the URL does not contain "default". With
        // text "Ann" and a URL containing "default_avatar", the letter drawable is shown instead
        // of the generic image.
        if (!StringUtils.isEmptyString(avatarUrl) && (StringUtils.isEmptyString(setText) || !avatarUrl.contains("default"))) {
            GlideRequestManager glideRequests = ForumHelper.getRequestManager(imageView.getContext());
            RequestBuilder<Drawable> builder = glideRequests.asImage().load(new ImageModel(avatarUrl, 0));
            ((ImageRequestBuilder) builder).options().placeholder(placeholderImageRes).priority(avatarUrl.contains("icons.static-host.example") ? Priority.HIGH : Priority.NORMAL).into(imageView);
        } else {
            imageView.setImageDrawable(letterAvatarDrawable);
        }
    }

    /**
     * Passes a null text colour and size 0 on to LetterAvatarDrawable.
     */
    public static void loadAvatarWithPlaceholder(String displayText, String avatarUrl, ImageView imageView, int placeholderImageRes) {
        loadAvatarImage(displayText, avatarUrl, imageView, placeholderImageRes, null, 0);
    }

    /**
     * Unlike loadImage, this has no null or empty checks, so the view must be non-null. The
     * listener sees the request's success or failure.
     */
    public static void loadImageWithListener(String path, ImageView targetImageView, RequestListener<Drawable> requestListener) {
        if (targetImageView.getContext() instanceof Activity && (((Activity) targetImageView.getContext()).isFinishing())) {
            return;
        }
        GlideRequestManager glideRequests = ForumHelper.getRequestManager(targetImageView.getContext());
        RequestBuilder<Drawable> builder = glideRequests.asImage().load(new ImageModel(path, 0));
        ((ImageRequestBuilder) builder).options().listener(requestListener).into(targetImageView);
    }

    public static void loadImageWithCallback(String path, int fallbackImageRes, ImageView imageView, final ImageLoadCallback<Drawable> loadCallback) {
        if (imageView.getContext() instanceof Activity && ((Activity) imageView.getContext()).isFinishing()) {
            return;
        }

        // The raw path string is loaded here, not an ImageModel. RequestListenerAdapter passes the
        // Glide listener calls on to loadCallback.
        RequestBuilder<Drawable> builder = ForumHelper.getRequestManagerForView(imageView).asImage().load(path);
        ((ImageRequestBuilder) builder).placeholder(fallbackImageRes).listener(new RequestListenerAdapter<>(loadCallback)).into(imageView);
    }

    public static void loadImageFromResource(Context context, int resourceId, int placeholderRes, ImageView targetImageView) {
        if (targetImageView.getContext() instanceof Activity && (((Activity) targetImageView.getContext()).isFinishing())) {
            return;
        }
        // The request is bound to the context passed in, while the finishing check above reads the
        // view's own context. The cast assumes Glide.with returns this app's request manager type.
        GlideRequestManager glideRequests = (GlideRequestManager) Glide.with(context);
        RequestBuilder<Drawable> builder = glideRequests.asImage().load(resourceId);
        ((ImageRequestBuilder) builder).placeholder(placeholderRes).into(targetImageView);
    }

    public static void loadUriWithPlaceholder(Context context, Uri uri, int placeholderRes, ImageView targetImageView) {
        if (targetImageView.getContext() instanceof Activity && (((Activity) targetImageView.getContext()).isFinishing())) {
            return;
        }
        GlideRequestManager glideRequests = (GlideRequestManager) Glide.with(context);
        RequestBuilder<Drawable> builder = glideRequests.asImage().load(uri);
        ((ImageRequestBuilder) builder).placeholder(placeholderRes).options().into(targetImageView);
    }

    /**
     * path must be non-null, because contains is called on it. The image is center-cropped to fill
     * the view.
     */
    public static void loadSizedImage(String path, int forumId, ImageView targetImageView, @DrawableRes int placeholderRes) {
        if (targetImageView == null) {
            return;
        }
        if (targetImageView.getContext() instanceof Activity && (((Activity) targetImageView.getContext()).isFinishing())) {
            return;
        }

        GlideRequestManager glideRequests = ForumHelper.getRequestManager(targetImageView.getContext());
        RequestBuilder<Drawable> builder = glideRequests.asImage().load(new ImageModel(path, forumId));
        ((ImageRequestBuilder) builder).priority(path.contains("icons.static-host.example") ? Priority.HIGH : Priority.NORMAL).placeholder(placeholderRes).centerCrop().into(targetImageView);
    }

    public static void loadAvatar(int forumId, String userId, String avatarUrl, ImageView imageView, int placeholderRes) {
        // A URL is built only when none was given and there is a real forum (id not 0) and a real
        // user (id not empty and not "0"). That forum's status must also be in ForumStatusCache2.
        if (StringUtils.isEmptyString(avatarUrl) && forumId != 0 && StringUtils.isNotEmpty(userId) && !"0".equalsIgnoreCase(userId)) {
            ForumStatus forumStatus = ForumStatusCache2.SingletonHolder.INSTANCE.get(forumId);
            if (forumStatus != null) {
                avatarUrl = AppUtils.buildAvatarUrl(forumStatus, userId);
            }
        }
        // No URL, given or built, means the placeholder is shown with no Glide request.
        if (StringUtils.isEmptyString(avatarUrl)) {
            imageView.setImageResource(placeholderRes);
        } else {
            AppUtils.loadSizedImage(avatarUrl, forumId, imageView, placeholderRes);
        }
    }

    public static String buildAvatarUrl(ForumStatus forumStatus, String userId) {
        if (forumStatus == null) {
            return "";
        }
        if (!forumStatus.isSupportAvatar()) {
            return "";
        }
        String url = forumStatus.melvodexForum.getUrl();
        if (StringUtils.isEmptyString(url)) {
            return "";
        }
        // The forum URL gets exactly one "/" before the folder. Base "U", folder "F", extension
        // "E" and user "42" give "U/F/avatar.E?user_id=42", whether or not "U" already ended with
        // a slash.
        return (!url.endsWith("/") ? url + "/" : url) + forumStatus.melvodexForum.getFolder() + "/avatar."
                + forumStatus.melvodexForum.getExt() + "?user_id=" + userId;
    }

    /**
     * Same URL shape as buildAvatarUrl, but without the status or avatar-support checks. forum
     * must be non-null.
     */
    public static String buildForumAvatarUrl(MelvodexForum forum, String userId) {
        String url = forum.getUrl();
        if (StringUtils.isEmptyString(url)) {
            return "";
        }
        return (!url.endsWith("/") ? url + "/" : url) + forum.getFolder() + "/avatar." + forum.getExt()
                + "?user_id=" + userId;
    }

    public static StateListDrawable createButtonStateList(Context context, int baseColor, boolean large) {
        Drawable normal = createButtonDrawable(context, baseColor, large);
        // Blending with 0 (black) at ratio 0.8 darkens the pressed state. For base 0xFF2092F2 the
        // channels become 25, 116 and 193, which is 0xFF1974C1.
        Drawable pressed = createButtonDrawable(context, blendColors(0, baseColor, 0.8f), large);
        // Blending with white at 0.4 keeps 40% of the base colour, so the disabled button looks
        // faded.
        Drawable disabled = createButtonDrawable(context, blendColors(0xFFFFFF, baseColor, 0.4f), large);

        // Each state set excludes the others (enabled and not pressed, enabled and pressed, not
        // enabled), so exactly one entry matches any view state.
        StateListDrawable stateList = new StateListDrawable();
        stateList.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed}, normal);
        stateList.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, pressed);
        stateList.addState(new int[]{-android.R.attr.state_enabled}, disabled);

        return stateList;
    }

    public static Drawable createButtonDrawable(Context context, int fillColor, boolean large) {
        @DrawableRes int cornerDrawableRes = large ? R.drawable.bg_rectangle_corner_large_btn : R.drawable.bg_rectangle_corner_btn;
        Drawable base = ContextCompat.getDrawable(context, cornerDrawableRes);
        // SRC_IN replaces the drawable's colours with fillColor but keeps its alpha mask, so the
        // rounded corners of the shape stay.
        base.setColorFilter(fillColor, PorterDuff.Mode.SRC_IN);
        return base;
    }

    public static StateListDrawable getButtonStateList(Context context) {
        int accentColor;

        if (context instanceof ForumPage) {
            final ThemeColors forumTabTheme = ThemeColors.ThemeColorsHolder.INSTANCE;
            // The forum's base colour is used only when the forum has no custom background; with
            // one, and outside forums, the default button colour is used.
            if (!forumTabTheme.hasCustomBackground((ForumPage) context)) {
                accentColor = forumTabTheme.getBaseColor((ForumPage) context);
            } else {
                accentColor = ContextCompat.getColor(context, R.color.tapa_btn_normal);
            }
        } else {
            accentColor = ContextCompat.getColor(context, R.color.tapa_btn_normal);
        }

        return createButtonStateList(context, accentColor, false);
    }

    // mixes overlayColor over baseColor by ratio, result is fully opaque
    public static int blendColors(int baseColor, int overlayColor, float ratio) {
        // Ratios outside [0,1] return one input unchanged, alpha included. Only blended results
        // are forced opaque.
        if (ratio > 1.0f) return overlayColor;
        if (ratio < 0.0f) return baseColor;

        float inverseRatio = 1.0f - ratio;

        // Each channel is overlay×ratio + base×(1−ratio), truncated. White base and overlay
        // 0x2092F2 at 0.4 give r = 12.8+153 → 165, g = 58.4+153 → 211, b = 96.8+153 → 249, which
        // is 0xFFA5D3F9.
        int r = (int) ((overlayColor >> 16 & 0xff) * ratio + (baseColor >> 16 & 0xff) * inverseRatio) & 0xff;
        int g = (int) ((overlayColor >> 8 & 0xff) * ratio + (baseColor >> 8 & 0xff) * inverseRatio) & 0xff;
        int b = (int) ((overlayColor & 0xff) * ratio + (baseColor & 0xff) * inverseRatio) & 0xff;

        // The alpha of both inputs is ignored; the result always has alpha 0xFF.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    public static boolean ensureLoginSafe(Context context, ForumStatus forumStatus,
                                          BaseRequest baseRequest, EngineListener engineListener,
                                          MelvodexEngine.CallMethod callMethod) {
        try {
            return ensureLogin(context, forumStatus, baseRequest, engineListener, callMethod);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception from ensureLogin is treated as "no login started", so the caller goes on
        // with its request.
        return true;
    }

    /**
     * re-login
     * @return true if no login is started, false if a login was started and the call is repeated after it
     */
    public static boolean ensureLogin(Context context, ForumStatus forumStatus,
                                      BaseRequest baseRequest, EngineListener engineListener,
                                      MelvodexEngine.CallMethod callMethod) {
        // An interrupt is needed when the forum is signed in but this request is not in progress.
        // A change of user type forces the relogin path on its own.
        boolean shouldInterrupt = false;
        if (forumStatus.isLogin()) {
            boolean isInProgress;
            // inProgress is read while holding baseRequest's monitor, so any writer that also
            // locks the request is seen here.
            synchronized (baseRequest) {
                isInProgress = baseRequest.inProgress;
            }
            if (!isInProgress) {
                shouldInterrupt = true;
            }
        }
        if (!shouldInterrupt && !baseRequest.userTypeChanged) {
            return true;
        }
        // The retry flag guards against loops. If it is already set, a relogin was already
        // attempted for this listener, and no second one starts.
        if (engineListener == null || engineListener.isRetryable()) {
            return true;
        }
        // The flag is set before login starts, so a failing call that comes back through here
        // returns true instead of starting another login.
        engineListener.setRetryable(true);
        // A relogin needs a stored user name. Without one the method returns true and the caller
        // handles the request as usual.
        if (!StringUtils.isEmptyString(forumStatus.melvodexForum.getUserName())) {
            ReloginManager loginManager = new ReloginManager(context, forumStatus, callMethod);
            // The relogin persists its result only when the request saw a change of user type.
            loginManager.persistLogin=baseRequest.userTypeChanged;
            loginManager.login(new ReloginManager.LoginCallback() {
                @Override
                public void onSuccess(ForumStatus status) {
                    // The original call is repeated only if the listener still allows a retry and
                    // the new status is signed in. The false second argument is passed through to
                    // startCall.
                    if (engineListener.isRetryable()) {
                        if (status.isLogin()) {
                            baseRequest.startCall(callMethod, false);
                        }
                    }
                }

                // A failed relogin does nothing here, so the call that returned false is not
                // repeated.
                @Override
                public void onError(int errorCode, String errorMessage, String errorDetail) {
                }
            });
            // false tells the caller that a relogin has started and the request will be repeated
            // from onSuccess.
            return false;
        }
        return true;
    }

    /**
     * BYO builds and versions before Android M always return true. On other builds either fine or
     * coarse location permission is enough.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasLocationPermission(Context context) {
        return MelvodexApp.instance.isByo
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static Drawable getBlackTintedDrawable(Activity context, @DrawableRes int i) {
        Drawable drawable = getDrawable(context, i);
        Drawable wrap = PLLogger.wrap(drawable);
        wrap.setTint(ContextCompat.getColor(context, R.color.all_black));
        return wrap;
    }

    public static Drawable getWhiteTintedDrawable(Activity context, @DrawableRes int i) {
        Drawable drawable = getDrawable(context, i);
        Drawable wrap = PLLogger.wrap(drawable);
        wrap.setTint(ContextCompat.getColor(context, R.color.all_white));
        return wrap;
    }

    /**
     * Dark mode gives the black tint and any other mode the white one.
     */
    public static Drawable getThemeTintedDrawable(Activity activity, @DrawableRes int i) {
        if (SettingsUtil.isDarkMode(activity)) {
            return getBlackTintedDrawable(activity, i);
        }
        return getWhiteTintedDrawable(activity, i);
    }

    /**
     * The tint is applied to the drawable that PLLogger.wrap returns, not to the drawable loaded
     * from the resource.
     */
    public static Drawable getTintedDrawable(Context context, @DrawableRes int drawableRes, int color) {
        Drawable wrap = PLLogger.wrap(getDrawable(context, drawableRes));
        wrap.setTint(color);
        return wrap;
    }

    @SuppressWarnings("deprecation")
    public static void startIoObservable() {
        try {
            if (MelvodexApp.instance.isByo) return;
            Observable.create(new Action1<Emitter<Object>>() {
                @Override
                public void call(Emitter<Object> objectEmitter) {

                }
            }, Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object o) {

                        }
                    });
        } catch (Exception ignored) {

        }

    }

    /**
     * All four badges are hidden in BYO builds or when there is no user.
     */
    public static void setUserBadgeVisibility(UserBean userBean, View basicLogoView, View lighthouseLogoView, View vipLogoView, View viPlusLogoView) {
        if (MelvodexApp.instance.isByo || userBean == null) {
            basicLogoView.setVisibility(View.GONE);
            lighthouseLogoView.setVisibility(View.GONE);
            vipLogoView.setVisibility(View.GONE);
            viPlusLogoView.setVisibility(View.GONE);
            return;
        }
        // The basic badge appears only for a Tapa user with no paid tier. A user who is not a Tapa
        // user and has no tier shows no badge at all.
        boolean basicOnly = userBean.isTapaUser()
                && !userBean.isVip()
                && !userBean.isLightHouse()
                && !userBean.isVipPlus();
        if (basicOnly) {
            basicLogoView.setVisibility(View.VISIBLE);
            lighthouseLogoView.setVisibility(View.GONE);
            vipLogoView.setVisibility(View.GONE);
            viPlusLogoView.setVisibility(View.GONE);
        } else {
            // Each tier badge follows its own flag, so a user with several tiers shows several
            // badges.
            basicLogoView.setVisibility(View.GONE);
            lighthouseLogoView.setVisibility(
                    userBean.isLightHouse() ? View.VISIBLE : View.GONE);
            vipLogoView.setVisibility(
                    userBean.isVip() ? View.VISIBLE : View.GONE);
            viPlusLogoView.setVisibility(
                    userBean.isVipPlus() ? View.VISIBLE : View.GONE);
        }
    }

    public static int[] getRealScreenSize(Context context) {
        WindowManager windowManager

                = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();

        // Without a WindowManager the metrics stay at their defaults, so the result is {0, 0}.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(displaymetrics);
        }

        // getRealMetrics includes the system bars, and the pair is {width, height} in the current
        // orientation.
        return new int[] {displaymetrics.widthPixels, displaymetrics.heightPixels};
    }

    /**
     * getMetrics gives the usable display size, and the WindowManager is not null-checked here.
     */
    public static int[] getSortedScreenSize(Context context) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displaymetrics);

        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        // Sorting removes orientation: a 1080×2340 display gives {1080, 2340} both in portrait and
        // in landscape.
        return new int[] {Math.min(width, height), Math.max(width, height)};
    }

    /** In a forum's own app the analytics user is the forum's user: its id becomes the analytics user id. */
    public static void trackByoUser(Context context, String userId) {
        // An empty id is ignored, so whatever user id was set before is kept.
        if (!StringUtils.isEmptyString(userId)) {
            com.google.firebase.analytics.FirebaseAnalytics.getInstance(context).setUserId(userId);
        }
    }

    /**
     * Null context or empty URL returns without a request. The callback, if any, receives
     * ApiResponse.parse(result) only on success, because no failure handler is given here.
     */
    public static void requestAjaxAction(final Context context, final String url, final DeleteResultCallback callback) {
        if (context == null || StringUtils.isEmptyString(url)) return;

        OkTkAjaxAction ajaxAction = new OkTkAjaxAction(context);
        ajaxAction.getObject(url, new HttpRequestHelper.Callback2() {
            @Override
            public void onSuccess(Object result) {
                if (null == callback) return;
                callback.onResult(ApiResponse.parse(result));
            }
        });
    }

    public static void postAjaxAction(final Context context, String url, HashMap<String, Object> dataMap) {
        if (null == context) return;

        // A null map is replaced by an empty one, so the POST is still sent, just without
        // parameters.
        if (null == dataMap) dataMap = new HashMap<>();
        OkTkAjaxAction ajaxAction = new OkTkAjaxAction(context);
        ResultCallbackAdapter resultListener = new ResultCallbackAdapter(null);

        HashMap<String, String> params = new HashMap<>();
        for (Map.Entry<String, Object> entry: dataMap.entrySet()) {
            try {
                // Every value is sent as its toString(). A null value throws, is caught, and that
                // entry is dropped, so the other parameters are still sent.
                params.put(entry.getKey(), entry.getValue().toString());
            } catch (Exception ignored) {}
        }
        // The response goes to a ResultCallbackAdapter built with null; nothing is returned to
        // this method's caller.
        ajaxAction.postObject(url, params, resultListener);
    }

    public static void scanMediaFile(Activity activity, String filePath) {
        if (filePath == null) return;

        try {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(filePath));
            intent.setData(contentUri);
            activity.sendBroadcast(intent);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    public static int getImageRotation(final Context context, Uri uri) {
        int rotation = 0;
        // Column 3 of this projection is ORIENTATION, which is why getInt(3) reads the rotation
        // below.
        String[] projection = {MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.Images.Media.ORIENTATION};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                try {
                    // Only the first row is read. A provider without the orientation column or
                    // with a bad value leaves rotation at 0 and logs the error.
                    rotation = cursor.getInt(3);
                } catch (Exception e) {
                    ErrorLogger.logError(e);
                }
            }
            if (!cursor.isClosed()) cursor.close();
        }

        if (uri.toString().startsWith("file://")) {
            try {
                final String imagePath = Scheme.FILE.crop(uri.toString());
                // The local path is taken from the uri string with Scheme.FILE.crop, because
                // ExifInterface needs a file path here.
                final int exifRotation = new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                switch (exifRotation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                }
            } catch (Exception ignored) {
                // Any EXIF failure returns 0, dropping even a rotation read from the cursor.
                return 0;
            }
        }

        return rotation;
    }

    /**
     * A null view is ignored, and any exception from setBackground is swallowed.
     */
    public static void setBackgroundSafe(View view, Drawable drawable) {
        if (view == null) return;

        try {
            view.setBackground(drawable);
        } catch (Exception ignored) {}
    }

    public static void simulateTapDelayed(final EditText editText, long delayAfterShow) {
        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A down event, then an up event, both at (1,1) in the view's own coordinates, are
                // delivered delayAfterShow ms after this call.
                editText.dispatchTouchEvent(
                        MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_DOWN, 1, 1, 0));
                editText.dispatchTouchEvent(
                        MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_UP, 1, 1, 0));
            }
        }, delayAfterShow);
    }

    /**
     * EventBus delivers the bundle to every registered subscriber for its type, on the thread mode
     * each subscriber declares.
     */
    public static void postEvent(ExtraBundle event) {
        EventBus.getDefault().post(event);
    }

    public static void postAction(String action) {
        EventBus.getDefault().post(new ExtraBundle(action));
    }

    public static void postForumLoginStatusUpdate(MelvodexForum forum) {
        ExtraBundle extraBundle = new ExtraBundle("com.syledor.tapatalkpro.activity|update_forum_login_status");
        // A null forum is sent as id 0 under "melvodex_forumid", a key different from the
        // "forumid" the other events use.
        Integer forumId = forum == null ? 0 : forum.getId().intValue();
        extraBundle.getExtras().put("melvodex_forumid", forumId);
        postEvent(extraBundle);
    }

    public static void postFollowForumEvent(String forumId, boolean isFollow) {
        ExtraBundle extraBundle = new ExtraBundle("com.syledor.tapatalkpro.activity|forum_profile_follow_forum");
        // Here "forumid" holds a String, while onForumPasswordChanged and postLoginRequest put an
        // Integer under the same key, so receivers must read the right type per action.
        extraBundle.getExtras().put("forumid", forumId);
        Boolean follow = isFollow;
        extraBundle.getExtras().put("isfollow", follow);
        postEvent(extraBundle);
    }

    /** Tells the account's screens that the signed-in account changed, so they show it again. */
    public static void notifyAccountChanged() {
        postAction("com.syledor.tapatalkpro.activity|update_user_profile");
    }

    public static void postLoginRequest(int forumId) {
        ExtraBundle extraBundle = new ExtraBundle("com.syledor.tapatalkpro.activity|login_request");
        Integer id = forumId;
        extraBundle.getExtras().put("forumid", id);
        postEvent(extraBundle);
    }

    /**
     * The new screen slides in from the right while the current one stays still. This must be
     * called right after starting or finishing an activity to take effect.
     */
    public static void overridePendingAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_not_move);
    }

    /** Empties the field and hides the keyboard it had. */
    public static void clearEditText(Context context, EditText editText) {
        editText.setText("");
        hideKeyboardView(context, editText);
    }

    /** An activity that is neither finishing nor destroyed. */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * A null status gives false. Otherwise every method except the authorize function, get_config,
     * sign_in, logout_user, rejoin and a name equal to the status URL counts as needing login.
     */
    public static boolean isRequiringLogin(String methodName, ForumStatus status) {
        return status != null &&
                !status.getAuthroizeUserFunction().equals(methodName) &&
                !"get_config".equals(methodName) &&
                !"sign_in".equals(methodName) &&
                !"logout_user".equals(methodName) &&
                !"rejoin".equals(methodName) &&
                !status.getUrl().equals(methodName);
    }

    public static int toIntOrZero(String value) {
        int result = 0;
        try {
            // Integer.valueOf does not trim and throws on null, "", " 12", "12a" and out-of-range
            // text such as "3000000000"; all of these give 0, while "12" gives 12.
            result = Integer.valueOf(value);
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Same parsing as toIntOrZero, but failures return defaultValue; parseIntOrDefault("x", -1) is
     * -1.
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        int result = defaultValue;
        try {
            result = Integer.valueOf(value);
        } catch (Exception ignored) {
        }
        return result;
    }

    public static boolean isZero(long number) {
        return number == 0;
    }

    /**
     * Types 0 to 4 map to 256 to 260 (256 + type); any other type gives -1.
     */
    public static int toTypeCode(int type) {
        if (type == 1) {
            return 257;
        }
        if (type == 2) {
            return 258;
        }
        if (type == 3) {
            return 259;
        }
        if (type == 0) {
            return 256;
        }
        if (type == 4) {
            return 260;
        }
        return -1;
    }

    /**
     * Entries are keyed by the forum id as a string.
     */
    public static SharedPreferences getTwoFactorPrefs() {
        return MelvodexApp.instance.getSharedPreferences("com.syledor.tapatalkpro.twofactor", Context.MODE_PRIVATE);
    }

    // stored as "<time in millis>,<value>"; values older than 30 days are ignored
    public static String getTwoFactorValue(int forumId) {
        // Ids 0 or below are never looked up and give "".
        if (forumId <= 0) {
            return "";
        }
        String saved = getTwoFactorPrefs().getString(String.valueOf(forumId), "");
        // Only the first comma splits the stored text, so the value may contain commas: "123,a,b"
        // gives time 123 and value "a,b".
        int commaIndex = saved.indexOf(",");
        if (commaIndex < 0) {
            return "";
        }
        String timeString = saved.substring(0, commaIndex);
        String value = saved.substring(commaIndex + 1);
        long savedTime;
        try {
            savedTime = Long.valueOf(timeString);
        } catch (NumberFormatException e) {
            return "";
        }
        // 2592000 seconds is 30 days. A value saved 31 days ago (2678400 s) is ignored. A saved
        // time in the future gives a negative age and is still returned.
        if ((System.currentTimeMillis() - savedTime) / 1000L > 2592000L) {
            return "";
        }
        return value;
    }

    /**
     * The key is removed only when present, through StringHelper.removeKey.
     */
    public static void clearTwoFactorValue(int forumId) {
        String key = String.valueOf(forumId);
        SharedPreferences preferences = getTwoFactorPrefs();
        if (preferences.contains(key)) {
            StringHelper.removeKey(preferences, key);
        }
    }

    /**
     * Tries groups of patterns in a fixed order: private message, conversation, post, topic,
     * forum, topic-with-title, and finally plain query parameters. The first group with a match
     * returns at once, so a link with both t= and f= yields only "tid".
     */
    public static HashMap<String, String> parseUrlIds(String url) {
        HashMap<String, String> map = new HashMap<>();
        String pid_pattern_1 = "(\\?|&|;)(p|pid)=(\\d+)(\\W|$)";
        String pid_pattern_2 = "\\W(p|(\\w|-)+-p|post|posts|msg)(-|_|\\/)?(\\d+)(\\W|$)";

        String forum_pattern_1 = "(\\?|&|;)(f|fid|board)=(\\d+)(\\W|$)";
        String forum_pattern_2 = "\\W(f|forum)-?(\\d+)(?:\\w|-)*(\\/$|$|\\.html)";
        String forum_pattern_3 = "\\/forum\\/(\\d+)-(\\w|-)+(\\W|$)";
        String forum_pattern_4 = "forumdisplay\\.php(\\?|\\/)(\\d+)(\\W|$)";
        String forum_pattern_5 = "(f|fid|board)(=|,)(\\d+)(\\W|$)";
        String forum_pattern_6 = "(index\\.php\\?|\\/)forums\\/.+\\.(\\d+)";


        String topic_pattern_1 = "(\\?|&|;)(t|tid|topic|threadid)=(\\d+)(\\W|$)";
        String topic_pattern_2 = "[\\/&\\?#](t|(\\w|-)+-t_|topic|article)-?(\\d+)([^\\w-]|$)";
        String topic_pattern_3 = "showthread\\.php(\\?|\\/)(\\d+)(\\W|$)";
        String topic_pattern_4 = "(index\\.php\\?|\\/)threads\\/(.+\\.)?(\\d+)";
        String topic_pattern_5 = "(index\\.php)[?/]topic,?(\\d+)";
        String topic_pattern_6 = "(archive\\/.*?\\/)t-(\\d+)";
        String topic_pattern_7 = "(\\w+\\/)(forum\\/thread\\/)(\\w+)(\\/|$)";

        String topic_title_pattern_1 = "(\\?|\\/)(\\w|-)+-t(\\d+)(\\.|\\/|\\?|#|$|-)";
        String topic_title_pattern_2 = "(\\?|\\/)(\\d+)-(\\w|-)+(\\.|\\?|\\/$|$|#)";
        String topic_title_pattern_3 = "(\\?|\\/)(\\d+)-(\\w|-)+(\\.|\\/|$)";
        String topic_title_pattern_4 = "(\\?|\\/)(\\w|-)+-(\\d+)\\/(\\w|-)+-(\\d+)(\\.|\\/|$)";
        String topic_title_pattern_5 = "(\\?|\\/)(\\w|-)+-(\\d+)(\\.|\\/|$)";
        String topic_title_pattern_6 = "\\/forum\\/.+?\\.(\\d+)(\\/|$)";
        String topic_title_pattern_7 = "(index\\.php\\?|\\/)(\\w|-)+\\.(\\d+)";

        String conversation_pattern_1 = "\\/conversations\\/.*?\\.(\\d+)\\/";
        String conversation_pattern_2 = "(index\\.php\\?|\\/).*?conversations\\/.*?\\.(\\d+)\\/";

        String pm_pattern_1 = "(private\\.php\\?|\\/).*?\\&pmid=(\\d+)";
        String pm_pattern_2 = "(ucp\\.php\\?|\\/).*?(i=pm\\&mode=view).*?\\&p=(\\d+)";//phpBB viewpm:
        String param_pattern_1 = "([?|&])(.+?)=([^&?]*)";

        // Inside a pattern every match is scanned and put overwrites the key, so the last match in
        // the URL wins. "private.php?do=showpm&pmid=5" gives {pm: 5}.
        String[] pm_regexp = {pm_pattern_1, pm_pattern_2};
        for(int i = 0;i<pm_regexp.length;i++) {
            Pattern pattern = Pattern.compile(pm_regexp[i], Pattern.CASE_INSENSITIVE);
            Matcher matchers = pattern.matcher(url);
            boolean HaveMatcher = false;
            while(matchers.find()) {
                if(i == 0) {
                    map.put("pm", matchers.group(2));
                } else {
                    map.put("pm", matchers.group(3));
                }
                HaveMatcher = true;
            }

            // Any match in this group ends parsing, so later groups never run.
            if(HaveMatcher) {
                return map;
            }
        }

        String[] conversation_regexp = {conversation_pattern_1, conversation_pattern_2};
        for(int i = 0;i<conversation_regexp.length;i++) {
            Pattern pattern = Pattern.compile(conversation_regexp[i], Pattern.CASE_INSENSITIVE);
            Matcher matchers = pattern.matcher(url);
            boolean HaveMatcher = false;
            while(matchers.find()) {
                if(i == 0) {
                    map.put("cid", matchers.group(1));
                } else {
                    map.put("cid", matchers.group(2));
                }
                HaveMatcher = true;
            }

            if(HaveMatcher) {
                return map;
            }
        }

        // The third entry matches a literal "__p__" marker followed by digits; its id is in group
        // 1.
        String[] pid_regexp = {pid_pattern_1, pid_pattern_2, "__p__(\\d+)(\\W|$)"};
        for(int i = 0;i<pid_regexp.length;i++) {
            Pattern pattern = Pattern.compile(pid_regexp[i], Pattern.CASE_INSENSITIVE);
            Matcher matchers = pattern.matcher(url);
            boolean HaveMatcher = false;
            while(matchers.find()) {
                if(i == 0) {
                    map.put("pid", matchers.group(3));
                } else if(i == 1) {
                    map.put("pid", matchers.group(4));
                } else {
                    map.put("pid", matchers.group(1));
                }
                HaveMatcher = true;
            }

            if(HaveMatcher) {
                return map;
            }
        }
        // Capture indexes differ with each pattern's leading groups, which is why the branches
        // below pick group 2 or 3. "viewtopic.php?f=3&t=77" matches the first topic pattern and
        // gives {tid: 77}, before any forum pattern runs.
        String[] tid_regexp = {topic_pattern_1, topic_pattern_2, topic_pattern_3, topic_pattern_4, topic_pattern_5,topic_pattern_6,topic_pattern_7};
        for(int i = 0;i<tid_regexp.length;i++) {
            Pattern pattern = Pattern.compile(tid_regexp[i], Pattern.CASE_INSENSITIVE);
            Matcher matchers = pattern.matcher(url);
            boolean HaveMatcher = false;
            while(matchers.find()) {
                if(i == 0 || i == 1 || i == 6) {
                    map.put("tid", matchers.group(3));
                } else if(i == 4) {
                    map.put("tid", matchers.group(2));
                } else if(i == 3) {
                    map.put("tid", matchers.group(3));
                } else {
                    map.put("tid", matchers.group(2));
                }
                HaveMatcher = true;
            }

            if(HaveMatcher) {
                return map;
            }
        }

        // Forum ids are tried only after every post and topic pattern has failed.
        String[] fid_regexp = {forum_pattern_1, forum_pattern_2,
                forum_pattern_3,forum_pattern_4,forum_pattern_5,forum_pattern_6};
        for(int i = 0;i<fid_regexp.length;i++) {
            Pattern pattern = Pattern.compile(fid_regexp[i], Pattern.CASE_INSENSITIVE);
            Matcher matchers = pattern.matcher(url);
            boolean HaveMatcher = false;
            while(matchers.find()) {
                if(i == 0 || i == 4) {
                    map.put("fid", matchers.group(3));
                } else if(i == 2) {
                    map.put("fid", matchers.group(1));
                }else if(i==3){
                    // This forumdisplay.php pattern returns on its first match, not its last like
                    // the other patterns.
                    map.put("fid", matchers.group(2));
                    return map;
                } else {
                    map.put("fid", matchers.group(2));
                }
                HaveMatcher = true;
            }

            if(HaveMatcher) {
                return map;
            }
        }

        // These patterns read a topic id from slug-style paths. All of them store it under "tid",
        // the same key the topic group uses.
        String[] title_regexp = {topic_title_pattern_1, topic_title_pattern_2,
                topic_title_pattern_3, topic_title_pattern_4,
                topic_title_pattern_5, topic_title_pattern_6,topic_title_pattern_7};
        for(int i = 0;i<title_regexp.length;i++) {
            Pattern pattern = Pattern.compile(title_regexp[i], Pattern.CASE_INSENSITIVE);
            Matcher matchers = pattern.matcher(url);
            boolean HaveMatcher = false;
            while(matchers.find()) {
                if(i == 6 || i == 4) {
                    map.put("tid", matchers.group(3));
                } else if(i == 3) {
                    map.put("tid", matchers.group(5));
                } else if(i == 2 || i == 1) {
                    map.put("tid", matchers.group(2));
                } else if(i == 5) {
                    map.put("tid", matchers.group(1));
                } else {
                    map.put("tid", matchers.group(3));
                }
                HaveMatcher = true;
            }

            if(HaveMatcher) {
                return map;
            }
        }

        // The fallback keeps every key=value pair after '?' or '&' (the character class also
        // accepts '|'). "profile.php?u=9" matches nothing above and ends here as {uid: 9}.
        Pattern pattern = Pattern.compile(param_pattern_1);
        Matcher matchers = pattern.matcher(url);
        while(matchers.find()) {
            String key = matchers.group(2);
            // Two keys are renamed so callers find them under the names used above: "u" becomes
            // "uid" and "mid" becomes "pm".
            if("u".equals(key)) {
                key = "uid";
            } else if("mid".equals(key)) {
                key = "pm";
            }
            map.put(key, matchers.group(3));
        }

        return map;
    }

    /**
     * Units step by 1024. 512 gives "512bytes", 1536 gives "1.50KB", and 3.25×1048576 gives
     * "3.25MB".
     */
    public static String formatFileSize(long fileSize) {
        String fileSizeString = "";
        // "####.00" always prints two decimals. Since each unit is reached only at 1024 of the one
        // below, the integer part is never 0.
        DecimalFormat df = new DecimalFormat("####.00");
        if (fileSize < 1024) {
            fileSizeString = fileSize + "bytes";
        } else if (fileSize < 1048576) {
            fileSizeString = df.format(fileSize / 1024.0F) + "KB";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format(fileSize / 1024.0F / 1024.0F) + "MB";
        } else {
            fileSizeString = df.format(fileSize / 1024.0F / 1024.0F / 1024.0F) + "GB";
        }
        return fileSizeString;
    }

    /**
     * Posts from an earlier year, or another day of this year, use the system date pattern; posts
     * from today show only the time. timeInSeconds is epoch seconds.
     */
    public static String formatDateTime(Context context, long timeInSeconds) {
        Calendar cd = Calendar.getInstance();
        // The current year is read in GMT, while postDate.getYear uses the default time zone, so
        // near New Year the two years can come from different zones.
        cd.setTimeZone(TimeZone.getTimeZone("gmt"));
        long c = Long.valueOf(cd.getTimeInMillis() / 1000).longValue();
        Date postDate = new Date(timeInSeconds * 1000);

        int currentYear = cd.get(Calendar.YEAR);
        int postYear = postDate.getYear() + 1900;
        DateFormat.getDateFormat(context);

        String sdFormat = getDateFormatPattern(context);

        // A post dated in a later year gives a negative difference and takes the same-year branch.
        if (currentYear - postYear >= 1) {
            // 比当前年老的日期
            return StringHelper.formatDate(sdFormat, postDate);
        } else {
            Date date = new Date();// 取时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");// 这里，只要年月日
            // "Today" compares yyyy/MM/dd strings of both dates in the default time zone.
            if (sdf.format(date).equals(sdf.format(postDate))) {
                // 今天
                boolean setting24Time = PrefsUtil.is24HourFormat(context);
                if (setting24Time) {
                    return StringHelper.formatDate("HH:mm", postDate);
                } else {
                    return StringHelper.formatDate("h:mm aa", postDate);
                }
            } else {
                return StringHelper.formatDate(sdFormat, postDate);
            }
        }

    }

    /**
     * Reads the system DATE_FORMAT setting and checks that SimpleDateFormat accepts it. A missing,
     * empty or rejected pattern gives "yyyy/MM/dd".
     */
    public static String getDateFormatPattern(Context context) {
        String dateFormat = "yyyy/MM/dd";
        try {
            dateFormat = Settings.System.getString(context.getContentResolver(),
                    Settings.System.DATE_FORMAT);
        } catch (Exception e) {

        }

        if (dateFormat == null || dateFormat.equals("")) {
            dateFormat = "yyyy/MM/dd";
        }

        String sdFormat = dateFormat;
        try {
            // The SimpleDateFormat constructor throws on an invalid pattern, so the trial format
            // call is what sends a bad setting to the fallback.
            SimpleDateFormat sdf = new SimpleDateFormat(sdFormat);
            Date dateThen = new Date();
            dateThen.setTime(System.currentTimeMillis());
            sdf.format(dateThen);
        } catch (Exception e) {
            sdFormat = "yyyy/MM/dd";
        }
        return sdFormat;
    }

    public static String formatRelativeTime(Context context, long timeInSeconds) {
        Calendar cd = Calendar.getInstance();
        cd.setTimeZone(TimeZone.getTimeZone("gmt"));
        long c = Long.valueOf(cd.getTimeInMillis() / 1000).longValue();
        // interval is the age in seconds. Timestamps in the future give a negative age and show as
        // "just now".
        long interval = c - timeInSeconds;
        if (interval <= 60) {
            return context.getString(R.string.time_style_justnow);
        } else if (interval < 3600) {
            // Between 61 and 3599 seconds the age is shown in whole minutes, rounded down: 150
            // seconds gives 2.
            return String.format(context.getString(R.string.time_style_minue),
                    interval / 60);
        } else if (interval < 86400) {
            return String.format(context.getString(R.string.time_style_hour),
                    interval / 3600);
        } else if (interval < 345600) {
            // Under 345600 seconds (4 days) the age is shown in whole days: 200000 seconds gives
            // 2.
            return String.format(context.getString(R.string.time_style_day),
                    interval / 86400);
        } else {
            Date the = new Date(timeInSeconds * 1000);
            int currentYear = cd.get(Calendar.YEAR);
            int theYear = the.getYear() + 1900;
            // Older posts show "MMM dd" in the current year and add the year otherwise.
            if (currentYear - theYear >= 1) {
                return StringHelper.formatDate("MMM dd, yyyy", the);
            }
            return StringHelper.formatDate("MMM dd", the);
        }
    }

    /**
     * The dark colour resource is used when isDarkMode is true and the light one otherwise, then
     * wrapped in a font tag.
     */
    public static String wrapWithThemeFontColor(Context context, String text, int darkColorRes, int lightColorRes, boolean bold) {
        return wrapWithFontColor(text, context.getResources().getColor(chooseByDeviceType(context, Integer.valueOf(darkColorRes), Integer.valueOf(lightColorRes)).intValue()), bold);
    }

    public static String wrapWithFontColor(String text, int color, boolean bold) {
        // toHexString of an opaque ARGB colour has 8 digits, such as "ff2092f2" for 0xFF2092F2.
        // Dropping the first two gives "2092f2" and the markup <font color = #2092f2>.
        String hex = Integer.toHexString(color);
        return "<font color = " + "#" + (hex.length() == 8 ? hex.substring(2) : hex) + ">" + (bold ? "<b>" : "")
                + text + (bold ? "</b>" : "") + "</font>";
    }

    /**
     * Counts only Wi-Fi and mobile networks, and "connecting" counts as connected. Other
     * transports are not checked.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        boolean wifiConnected = false;
        NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetworkInfo != null && wifiNetworkInfo.isConnectedOrConnecting()) {
            wifiConnected = true;
        }

        boolean gprsConnected = false;
        NetworkInfo gprsNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (gprsNetworkInfo!= null && gprsNetworkInfo.isConnectedOrConnecting()) {
            gprsConnected = true;
        }

        // A missing ConnectivityManager was already treated as offline above.
        return wifiConnected || gprsConnected;
    }

    public static String getLanguageParam(Context context) {
        if (context == null) context = MelvodexApp.instance.getApplicationContext();
        String locale = getLanguageCode(context);
        StringBuilder builder = new StringBuilder();
        // The same code goes under two names: "language=en&lang=en". appendQueryParam inserts this
        // as one piece with its own '&'.
        builder.append("language=").append(locale).append("&lang=").append(locale);
        return builder.toString();
    }

    /**
     * Null context or locale both fall back to "en".
     */
    public static String getLanguageCode(Context context) {
        if (context == null) return "en" ;

        Locale l = context.getResources().getConfiguration().locale;
        if (null != l)
            return l.getLanguage();
        return "en";
    }

    /**
     * Unlike getLanguageCode, context must be non-null here. A null locale gives "".
     */
    public static String getCountryCode(Context context) {
        Locale l = context.getResources().getConfiguration().locale;
        if (null != l)
            return l.getCountry();
        return "";
    }

    public static String getLocaleString(Context context) {
        String locale = context.getResources().getConfiguration().locale.toString();
        // Locales with a script print with a "#" part: zh_CN with script Hans prints "zh_CN_#Hans"
        // and becomes "zh_CN_", with the trailing underscore kept.
        if (locale.contains("#")) {
            locale = locale.substring(0, locale.indexOf("#"));
        }

        return locale;
    }

    /**
     * The model name is URL-encoded as UTF-8. The catch uses the deprecated one-argument encode,
     * which uses the platform default charset.
     */
    public static String getDeviceModel(){
        try{
            return URLEncoder.encode(Build.MODEL, "utf-8");
        }catch (UnsupportedEncodingException e){
            return URLEncoder.encode(Build.MODEL);
        }
    }
    /**
     * The flag counts as set when either sign-in key holds "usesignin" in the default shared
     * preferences.
     */
    public static boolean isUsingSignIn(Context context, MelvodexForum melvodexForum) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String value = prefs.getString(getSignInKey(melvodexForum), "");
        if (value.equals("usesignin")) {
            return true;
        } else {
            value = prefs.getString(getSignInKeyLower(melvodexForum), "");
            if (value.equals("usesignin")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Credentials count as present for sign-in forums, forums that use the account email, or
     * forums with a stored user name and password. A null forum gives false.
     */
    public static boolean hasLoginCredentials(Context context, MelvodexForum forum) {
        boolean result = false;
        if (forum != null) {
            boolean signIn = isUsingSignIn(context, forum) || forum.isUseAuEmail();
            boolean hasAccount = forum.getUserName() != null && forum.getUserName().length() > 0 && forum.hasPassword();
            if (signIn || hasAccount) {
                result = true;
            }
        }
        return result;
    }

    // the forum id and the user id are added as numbers before the name is appended
    public static String getSignInKey(MelvodexForum melvodexForum) {
        int userid = UserSession.getInstance().getAuId();
        // Forum id 12, account id 5 and lower-case name "bob" give "17bobusesignin". With no
        // account (-1) the same forum gives "11bobusesignin".
        return melvodexForum.getId().intValue() + userid + melvodexForum.getLowerUserName() + "usesignin";
    }

    public static String getSignInKeyLower(MelvodexForum melvodexForum) {
        int userId = UserSession.getInstance().getAuId();
        // Same sum as getSignInKey, but the forum's name is appended instead of the lower-case
        // user name.
        return melvodexForum.getId().intValue() + userId + melvodexForum.getName() + "usesignin";
    }

    public static void clearSignInKeys(Context context, MelvodexForum melvodexForum) {
        Logger2.log("track_account", "Clear Signed Key, id = " + melvodexForum.getId(), 'd');
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        String signInKeyUpper = getSignInKey(melvodexForum);
        String signInKeyLower = getSignInKeyLower(melvodexForum);
        editor.remove(signInKeyUpper);
        editor.remove(signInKeyLower);
        // apply() writes in the background, so a read right after this returns may still find the
        // keys on disk until the write ends.
        editor.apply();
    }

    /**
     * Recursively turns a forum-tree map into Subforum objects. It returns null when there is no
     * map, no "forum_name" or no status.
     */
    public static Subforum parseSubforum(HashMap<?, ?> map, ForumStatus status, int depth, String categoryId, ArrayList<Subforum> subforums) {
        if (map == null || map.get("forum_name") == null || status == null) {
            return null;
        }
        MapPrefs mapPrefs = new MapPrefs(map);
        Subforum subforum = new Subforum();
        // The caller passes the parent's level, so a top-level call with depth 0 becomes level 1,
        // which marks a category.
        depth++;
        subforum.setIsCategory(depth == 1);
        subforum.setMelvodexForumLogo(status.melvodexForum.getIconUrl());
        // A category's own forum_id becomes the category id. Deeper levels inherit the id passed
        // down by their parent.
        if (depth == 1) {
            categoryId = mapPrefs.getString("forum_id", "");
            subforum.setCategoryForumId(categoryId);
        } else {
            subforum.setCategoryForumId(categoryId);
        }
        subforum.setLevel(depth);
        subforum.setSubforumId(mapPrefs.getString("forum_id", ""));
        subforum.setMelvodexForumId(status.getForumId());
        // A subforum reported with new posts is recorded in the status once; checkNewPost avoids
        // adding it twice.
        if (mapPrefs.getBooleanOrDefault("new_post", false)) {
            if (!status.checkNewPost(subforum.getSubforumId())) {
                status.addNewPostForForum(subforum.getSubforumId());
            }
        }
        String name = mapPrefs.getString("forum_name", "");
        subforum.setName(name);
        subforum.setLogoUrl(mapPrefs.getString("logo_url", ""));
        // An explicit can_subscribe wins. Without it, API level 4 and above means no subscription;
        // lower levels leave the Subforum's default.
        if (map.containsKey("can_subscribe")) {
            subforum.setCanSubscribe(mapPrefs.getBooleanOrDefault("can_subscribe", false));
        } else if (status.getApiLevel() >= 4) {
            subforum.setCanSubscribe(false);
        }
        subforum.setUrl((String) map.get("url"));
        subforum.setIsSubOnly(mapPrefs.getBooleanOrDefault("sub_only", false));
        subforum.setIsProtected(mapPrefs.getBooleanOrDefault("is_protected", false));
        subforum.setDescription(mapPrefs.getString("description", ""));
        if (map.containsKey("subscribe_mode")) {
            subforum.setHasNotificationMode(true);
            subforum.setNotificationMode(mapPrefs.getInteger("subscribe_mode", MapPrefs.defaultInt));
        }
        subforum.setSubscribe(mapPrefs.getBooleanOrDefault("is_subscribed", false));
        subforum.setForumData(true);

        // When the server does not report a subscription, the locally stored list of followed
        // subforums for this forum is checked with contains.
        if (!subforum.isSubscribe() && null != status.melvodexForum) {
            List followedSubforums = SubforumUtils.getSubscribedSubforums(status.melvodexForum.getId());
            if (AppUtils.isCollectionNotEmpty(followedSubforums)) {
                subforum.setSubscribe(followedSubforums.contains(subforum));
            }
        }

        // "child" must hold an Object[] of HashMaps. Each child is parsed with this level and this
        // category id, then linked back to its parent by id and name.
        Object[] childs = (Object[]) map.get("child");
        if (null != childs && childs.length > 0) {
            subforum.setHasChild(true);
            for (Object child : childs) {
                Subforum temp = parseSubforum((HashMap<?, ?>) child, status, subforum.getLevel(), subforum.getCategoryForumId(), subforums);
                temp.setParentForumId(subforum.getSubforumId());
                temp.setParentForumName(subforum.getName());
            }
        }

        // The caller's map is emptied after parsing, so it cannot be read again afterwards.
        map.clear();
        // Each subforum is added after its children, so a list passed in ends up in post-order. A
        // category "1" with child "5" gives [5, 1].
        if (null == subforums) {
            subforums = new ArrayList<>();
        }
        subforums.add(subforum);

        return subforum;
    }

    public static Subforum parseSubforumJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        Subforum subforum = new Subforum();
        JsonPrefs jsonPrefs = new JsonPrefs(json);
        // "sfid" is preferred over "forum_id", and "name" over "forum_name", so both JSON shapes
        // fill the same fields.
        if (jsonPrefs.hasKey("sfid")) {
            subforum.setSubforumId(jsonPrefs.getString("sfid", ""));
        } else {
            subforum.setSubforumId(jsonPrefs.getString("forum_id", ""));
        }
        if (jsonPrefs.hasKey("name")) {
            subforum.setName(jsonPrefs.getString("name", ""));
        } else {
            subforum.setName(jsonPrefs.getString("forum_name", ""));
        }
        subforum.setIsSubOnly(jsonPrefs.getBooleanOrDefault("sub_only", false));
        subforum.setSubscribe(jsonPrefs.getBooleanOrDefault("is_subscribed", false));
        subforum.setDescription(jsonPrefs.getString("description", ""));
        subforum.setParentForumName(jsonPrefs.getString("parent_name", ""));
        subforum.setParentForumId(jsonPrefs.getString("parent_id", ""));
        subforum.setCanSubscribe(jsonPrefs.getBooleanOrDefault("can_subscribe", false));
        subforum.setUrl(jsonPrefs.getString("url", ""));
        subforum.setIsProtected(jsonPrefs.getBooleanOrDefault("is_protected", false));
        subforum.setMelvodexForumId(jsonPrefs.getString("fid", ""));
        subforum.setMelvodexForumLogo(jsonPrefs.getString("flogo_url", ""));
        subforum.setMelvodexForumName(jsonPrefs.getString("fname", ""));
        JSONArray images = jsonPrefs.getJsonArray("images", null);
        if (images != null && images.length() > 0) {
            subforum.setImagesJSONArrayString(images.toString());
            // A fid that does not parse leaves forumId at 0, and the cached row is then looked up
            // with 0.
            int forumId = 0;
            try {
                forumId = Integer.parseInt(subforum.getMelvodexForumId());
            } catch (NumberFormatException ignored) {
            }
            // keep the cached subforum's images in sync
            Subforum cached = TkForumDaoCore.getSubforumDao().fetchSubforum(forumId, subforum.getSubforumId());
            if (cached != null) {
                cached.setImagesJSONArrayString(subforum.getImagesJSONArrayString());
                TkForumDaoCore.getSubforumDao().insertOrReplaceInTx(new Subforum[]{cached});
            }
        }
        subforum.setCanCreatePoll(jsonPrefs.getBooleanOrDefault("can_create_poll", false));
        return subforum;
    }

    /**
     * Parses ad settings for a forum from one of two JSON shapes and returns the ads. A null json
     * gives an empty list.
     */
    public static List<TkForumAd> parseForumAds(JSONObject json, int forumId, boolean withFeed, boolean withTopic) {
        List<TkForumAd> forumAds = new ArrayList<>();
        boolean success = json != null;
        final JsonPrefs jsonPrefs = new JsonPrefs(json);
        if (!success) return forumAds;

        // The "data" shape holds one forum ad. Stored forum ads are deleted first, even when the
        // new data has no campaign.
        if (json.has("data")) {
            TkForumDaoCore.getTkForumAdDao().deleteForumCustomAds(forumId);
            final JSONObject data = json.optJSONObject("data");
            TkForumAd tkForumAd = null;
            if (null != data) {
                JsonPrefs dataJsonPrefs = new JsonPrefs(data);
                // Only data carrying a "cid" makes an ad. It goes inside the list, from position
                // 2, every 10 items unless "frequency" says otherwise.
                if (dataJsonPrefs.hasKey("cid")) {
                    tkForumAd = new TkForumAd();
                    tkForumAd.setForumId(Long.valueOf(forumId));
                    tkForumAd.setCampaignId(dataJsonPrefs.getInteger("cid", JsonPrefs.defaultInt));
                    tkForumAd.setBody(dataJsonPrefs.getString("body", ""));
                    tkForumAd.setType(dataJsonPrefs.getString("type", ""));
                    tkForumAd.setLocation(TkForumAd.LOCATION_INSIDE);
                    tkForumAd.setStartPos(2);
                    tkForumAd.setPlace(TkForumAd.PLACE_FORUM_CUSTOM);
                    tkForumAd.setSize(dataJsonPrefs.getString("size", ""));
                    tkForumAd.setFrequency(dataJsonPrefs.getInteger("frequency", 10));
                }
            }

            if (null == tkForumAd) return forumAds;
            forumAds.add(tkForumAd);

        } else if (jsonPrefs.hasKey("campaigns")) {
            final JSONObject campaigns = jsonPrefs.getJsonObject("campaigns");

            List<TkForumAd> campaignAds = new ArrayList<>();
            // Each campaign entry becomes a template ad. The keys are ignored, and the location is
            // left for mapCampaignAds to set.
            Iterator<String> iter = campaigns.keys();

            while(iter.hasNext()){
                String key = iter.next();
                JSONObject campaign = campaigns.optJSONObject(key);
                if (null == campaign) continue;

                JsonPrefs camPrefs = new JsonPrefs(campaign);
                TkForumAd tkForumAd = new TkForumAd();

                tkForumAd.setForumId(Long.valueOf(forumId));
                tkForumAd.setCampaignId(camPrefs.getInteger("cid", JsonPrefs.defaultInt));
                tkForumAd.setBody(camPrefs.getString("body", ""));
                tkForumAd.setType(camPrefs.getString("type", ""));
                tkForumAd.setLocation(camPrefs.getString("location", ""));
                tkForumAd.setSize(camPrefs.getString("size", ""));
                tkForumAd.setStartPos(camPrefs.getInteger("start", 2));
                tkForumAd.setFrequency(camPrefs.getInteger("frequency", 10));
                campaignAds.add(tkForumAd);
            }

            // Without any campaign templates no placement can match, so nothing is mapped.
            if (isCollectionEmpty(campaignAds)) return forumAds;

            if (withFeed) {
                final JSONObject feed = jsonPrefs.getJsonObject("feed");
                forumAds.addAll(mapCampaignAds("feed", feed, campaignAds));
            }

            // With withTopic, stored topic-list and topic-detail ads are deleted before the new
            // ones are mapped, even if the JSON has no such section.
            if (withTopic) {
                // Replace topic
                TkForumDaoCore.getTkForumAdDao().deleteTopicListAds();
                final JSONObject topic_list = jsonPrefs.getJsonObject("topic_list");
                forumAds.addAll(mapCampaignAds("topic_list", topic_list, campaignAds));

                TkForumDaoCore.getTkForumAdDao().deleteTopicDetailAds();
                final JSONObject topic_detail = jsonPrefs.getJsonObject("topic_detail");
                forumAds.addAll(mapCampaignAds("topic_detail", topic_detail, campaignAds));
            }
        }

        return forumAds;
    }

    /**
     * location maps a location key to an array of campaign ids. Each id yields one copy of the
     * first template with that id, carrying placeName and the key. {"top":[7,9]} with only
     * template 7 gives one ad for 7 at "top".
     */
    public static List<TkForumAd> mapCampaignAds(String placeName, JSONObject location, List<TkForumAd> campaignAds) {
        List<TkForumAd> forumAds = new ArrayList<>();
        // A section missing from the JSON gives an empty list.
        if (null == location) return forumAds;

        Iterator<String> iter = location.keys();
        while (iter.hasNext()) {
            final String key = iter.next();
            // Keys whose value is not a non-empty array are skipped.
            final JSONArray jsonArray = location.optJSONArray(key);
            if (null == jsonArray || jsonArray.length() <= 0) continue;

            for (int i = 0; i < jsonArray.length(); i++) {
                final int campaignId = jsonArray.optInt(i);
                for (TkForumAd campaignAd : campaignAds) {
                    if (campaignAd.getCampaignId() != campaignId) continue;
                    // Copies are made because one template can be placed in several sections, and
                    // setting place and location on the template itself would overwrite earlier
                    // placements.
                    final TkForumAd copyAd = new TkForumAd(campaignAd);
                    copyAd.setPlace(placeName);
                    copyAd.setLocation(key);
                    forumAds.add(copyAd);
                    // break stops at the first matching template. An id listed twice in the array
                    // still yields two copies.
                    break;
                }
            }
        }

        return forumAds;
    }

    /** Starts the screen again, so that a setting changed on it takes effect. */
    public static void handleActivity(Activity activity) {
        if (activity != null) {
            activity.recreate();
        }
    }

    /** Deletes what the app keeps in its cache folder. */
    public static void clearCache() {
        java.io.File[] files = MelvodexApp.instance.getCacheDir().listFiles();
        if (files != null) {
            for (java.io.File file : files) {
                app.cache.dir.ForumCookieStore.deletePath(file.getPath());
            }
        }
    }

    /** Keeps whether the app's one forum account is signed in ("1") or out ("0"). */
    public static void updateAccountState(Context context, String state) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("account_state", state).apply();
    }

    /** Keeps the forum the user signed in to last. */
    public static void setLastLoginForumId(int forumId) {
        PreferenceManager.getDefaultSharedPreferences(MelvodexApp.instance).edit().putInt("last_login_forum_id", forumId).apply();
    }

    /** The back icon of a screen without a toolbar: the icon its click closes the screen with. */
    public static void setupIcon(Activity activity, android.widget.ImageView icon) {
        icon.setImageDrawable(getDrawable(activity, R.drawable.ic_ab_back_dark));
    }

    /** Keeps the name the user signed in with ("handle"), as the profile and sign-in screens read it. */
    public static void saveUsername(Context context, EditText nameField) {
        // Surrounding whitespace is trimmed before the name is stored.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("handle", nameField.getText().toString().trim()).apply();
    }

    /** Tells the signed-in vendor account apart, for data cached per account. */
    public static String getUserKey(Context context) {
        // The context is not used. A session with no account id gives "-1", the value the
        // parameter builders above treat as no account.
        return String.valueOf(app.status.UserSession.getInstance().getAuId());
    }

    /** Colours a card's text button ("view all") with the forum's link colour, or the default button colour. */
    public static void applyButtonStyle(Context context, TextView button) {
        button.setTextColor(context instanceof ForumPage
                ? ThemeColors.ThemeColorsHolder.INSTANCE.getLinkColor((ForumPage) context)
                : ContextCompat.getColor(context, R.color.tapa_btn_normal));
    }

    /** Tints a card's action icon with the forum's tint colour, or the default button colour. */
    public static void tintActionView(Context context, ImageView view) {
        view.setColorFilter(context instanceof ForumPage
                ? ThemeColors.ThemeColorsHolder.INSTANCE.getTintColor((ForumPage) context)
                : ContextCompat.getColor(context, R.color.tapa_btn_normal));
    }

    /** The pressed colour of buttons outside a forum: the app's blue of the current style. */
    public static int getDefaultSelectorColor(Context context) {
        // The light blue is used when isDarkMode is true and the dark blue otherwise.
        return ContextCompat.getColor(context, getValueByDeviceType(context,
                R.color.theme_light_blue_2092f2, R.color.theme_dark_blue_1a75c2));
    }

    /** The text encrypted with the app's payload cipher, as the account pages take their code. */
    public static String encrypt(String text) {
        app.util.PasswordCipher cipher = new app.util.PasswordCipher();
        cipher.setPassword("PAYLOAD_CIPHER_PASSWORD");
        return cipher.encrypt(text);
    }

    /** Loads an avatar from its url alone, with no forum to build a missing url from. */
    public static void loadAvatar(String avatarUrl, ImageView imageView, int placeholderRes) {
        // Forum id 0 stops loadAvatar from building a missing URL, so an empty URL shows the
        // placeholder.
        loadAvatar(0, null, avatarUrl, imageView, placeholderRes);
    }

    /** Fades an unread marker in. */
    public static void showUnreadAnimation(Context context, View view) {
        // Uses the platform's fade-in animation, which starts at once on the view.
        view.startAnimation(android.view.animation.AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
    }

    /** The file's size in bytes; 0 when it does not exist. */
    public static long getFileSize(java.io.File file) {
        return file.length();
    }
}
