package app.forum.follow;

import com.melvodex.base.forum.ForumStatus;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Screen helpers: input checks, url parts, screen size, drawables, bitmaps and the account log.
 */
public final class ActivityUtils {
    static final String TAG = "ActivityUtils";
    static long lastClickTime;

    private ActivityUtils() {
    }

    // ---- input ----

    public static boolean isEmptyUri(Uri uri) {
        return uri == null || TextUtils.isEmpty(uri.toString());
    }

    public static boolean isInvalidUri(Uri uri) {
        return isEmptyUri(uri);
    }

    /** True when any of the texts is null or blank. */
    public static boolean isAnyEmpty(String... texts) {
        for (String text : texts) {
            if (text == null || text.trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
    }

    public static boolean isEmailAddress(String text) {
        return isValidEmail(text);
    }

    /** True when the field holds more than blanks. */
    public static boolean hasInput(EditText editText) {
        return editText != null && editText.getText() != null && editText.getText().toString().trim().length() > 0;
    }

    /** True when called again within the interval of the last call that was let through. */
    public static synchronized boolean isRepeatClick(long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < intervalMillis) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    // ---- numbers and colours ----

    public static int max(int first, int... others) {
        int result = first;
        for (int value : others) {
            result = Math.max(result, value);
        }
        return result;
    }

    public static int maxOf(int first, int... others) {
        return max(first, others);
    }

    public static int parseColor(String color) {
        return Color.parseColor(color);
    }

    // ---- urls ----

    /** The host of a url ("" when it has none). */
    public static String getDomain(String url) {
        String host = url == null ? null : Uri.parse(url.trim()).getHost();
        return host == null ? "" : host;
    }

    public static String getDomainName(String url) {
        return getDomain(url);
    }

    /** scheme://host of a url, as sent in Referer headers. */
    public static String getOrigin(String url) {
        Uri uri = Uri.parse(url == null ? "" : url.trim());
        if (uri.getScheme() == null || uri.getHost() == null) {
            return "";
        }
        return uri.getScheme() + "://" + uri.getHost();
    }

    public static String getReferer(String url) {
        return getOrigin(url);
    }

    // ---- screen ----

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static void setActionBarTitle(AppCompatActivity activity, String title) {
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(title);
        } else {
            activity.setTitle(title);
        }
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static Drawable getDrawableRes(Context context, int resId) {
        return getDrawable(context, resId);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void disableItemAnimator(RecyclerView recyclerView) {
        recyclerView.setItemAnimator(null);
    }

    /** The picked image scaled down by powers of two to about the given size, or null. */
    public static Bitmap decodeScaledBitmap(Context context, Uri uri, int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int sample = 1;
            while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "can't decode " + uri, e);
            return null;
        }
    }

    // ---- the account log: a message and key, value pairs ----

    static String line(String message, String... keyValues) {
        StringBuilder sb = new StringBuilder(String.valueOf(message));
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            sb.append(' ').append(keyValues[i]).append('=').append(keyValues[i + 1]);
        }
        return sb.toString();
    }

    public static void logBreadcrumb(String message, String... keyValues) {
        Log.i(TAG, line(message, keyValues));
    }

    public static void logAccountEvent(String message, String... keyValues) {
        Log.i(TAG, line(message, keyValues));
    }

    public static void logError(String message, String... keyValues) {
        Log.e(TAG, line(message, keyValues));
    }

    /** The forum app's licence agreement (EULA) page, from the forum's rebranding config. */
    public static String getLicenseUrl(ForumStatus forumStatus) {
        return forumStatus == null || forumStatus.getRebrandingConfig() == null ? null : forumStatus.getRebrandingConfig().getEulaUrl();
    }

    /** The forum app's privacy policy page, from the forum's rebranding config. */
    public static String getPolicyUrl(ForumStatus forumStatus) {
        return forumStatus == null || forumStatus.getRebrandingConfig() == null ? null : forumStatus.getRebrandingConfig().getPrivacyPolicyUrl();
    }

    /** The app's name, the title of the debug information dialog. */
    public static String getDebugInfo(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** Whether the user has not consented to ad tracking (the session's GDPR state is not 1). */
    public static boolean isAdTrackingBlocked(Context context) {
        return app.status.UserSession.getInstance().prefs.getInt("gdpr", 0) != 1;
    }
}
