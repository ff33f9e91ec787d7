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
    /**
     * One timestamp shared by every caller, so a click anywhere in the app opens the interval for
     * all.
     */
    static long lastClickTime;

    private ActivityUtils() {
    }

    // ---- input ----

    /** Opens the forum's home screen. */
    public static void openForum(android.app.Activity activity, ForumStatus forumStatus) {
        new app.notice.award.ForumIntentBuilder(activity, forumStatus.melvodexForum).start();
    }

    public static boolean isEmptyUri(Uri uri) {
        return uri == null || TextUtils.isEmpty(uri.toString());
    }

    public static boolean isInvalidUri(Uri uri) {
        return isEmptyUri(uri);
    }

    /** True when any of the texts is null or blank. */
    public static boolean isAnyEmpty(String... texts) {
        for (String text : texts) {
            // Whitespace alone counts as empty; with no texts at all the answer is false.
            if (text == null || text.trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidEmail(String text) {
        // The text is trimmed first, so blanks around an address still pass.
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
    }

    public static boolean isEmailAddress(String text) {
        return isValidEmail(text);
    }

    /** True when the field holds more than blanks. */
    public static boolean hasInput(EditText editText) {
        return editText != null && editText.getText() != null && editText.getText().toString().trim().length() > 0;
    }

    /** A forum user name: 1 to 32 characters, with no angle brackets, quotes or slashes. */
    public static boolean isValidName(String name) {
        // The 32 limit counts the untrimmed name, blanks included; an all-blank name fails.
        // Backslashes are refused too.
        return name != null && name.trim().length() > 0 && name.length() <= 32 && !name.matches(".*[<>\"'/\\\\].*");
    }

    /** True when called again within the interval of the last call that was let through. */
    public static synchronized boolean isRepeatClick(long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        // 0 means no call has been let through yet. elapsedRealtime ignores changes to the wall
        // clock.
        if (lastClickTime != 0 && now - lastClickTime < intervalMillis) {
            return true;
        }
        // Only calls let through move the window: with 500 ms, calls at 1000, 1300 and 1600 give
        // false, true, false, since 1600 is 600 ms after 1000.
        lastClickTime = now;
        return false;
    }

    // ---- numbers and colours ----

    public static int max(int first, int... others) {
        // With no others, first is returned.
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
        // An unknown colour text throws IllegalArgumentException.
        return Color.parseColor(color);
    }

    // ---- urls ----

    /** The host of a url ("" when it has none). */
    public static String getDomain(String url) {
        // A url without a scheme parses as relative and has no host, so it gives "". Port and path
        // are dropped.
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
        // Any port is dropped: only scheme and host are kept.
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
            // With no support action bar, the window title is set instead.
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

    /** An info row of a profile card: the card's colour; the last row closes the card with its padding. */
    public static void setItemBackground(Context context, android.view.View view, boolean isLast) {
        view.setBackgroundColor(app.util.SettingsUtil.isDarkMode(context) ? 0xFF303030 : 0xFFFFFFFF);
        // The last row gets 8dp of bottom padding in pixels, for example 16 at density 2.0; every
        // other row gets none.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), isLast ? (int) (8 * context.getResources().getDisplayMetrics().density) : 0);
    }

    /** Says that the forum has neither conversations nor private messages. */
    public static void showMessagingUnsupported(Context context, ForumStatus forumStatus) {
        showToast(context, context.getString(com.syledor.tapatalkpro.activity.R.string.no_pm));
    }

    public static void disableItemAnimator(RecyclerView recyclerView) {
        recyclerView.setItemAnimator(null);
    }

    /** The picked image scaled down by powers of two to about the given size, or null. */
    public static Bitmap decodeScaledBitmap(Context context, Uri uri, int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // The bounds pass reads the stream through, so the image is opened a second time to
            // decode it.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int sample = 1;
            // Doubles while both halved sides still reach the target, so neither side falls below
            // it. For example, 4000x3000 aimed at 1000x1000 stops at 2, giving 2000x1500. When the
            // bounds can't be read, both sides stay -1 and the sample stays 1.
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
        // Pairs are read two at a time; a trailing key without a value is dropped, so ("x", "a",
        // "1", "b") logs "x a=1".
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
        // null when there is no status or no rebranding config.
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

    /** The users' forum ids joined with commas, as a follow of several users is sent. */
    public static String joinUserIds(java.util.List<?> users) {
        StringBuilder ids = new StringBuilder();
        for (Object user : users) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            // Every element must be a UserBean, or the cast throws. An empty list gives "".
            ids.append(((com.melvodex.base.model.UserBean) user).getFuid());
        }
        return ids.toString();
    }

    /** The forums' ids joined with commas, as the followed-forum list is sent and stored. */
    public static String joinFids(java.util.List<com.melvodex.base.model.MelvodexForum> forums) {
        StringBuilder ids = new StringBuilder();
        for (com.melvodex.base.model.MelvodexForum forum : forums) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(forum.getId());
        }
        return ids.toString();
    }

    /** Hands a card's action to its listener, if it has one, with the card's position. */
    public static void dispatchCardAction(app.feed.card.CardActionListener listener, int position,
            com.syledor.tapatalkpro.directory.feed.CardActionName actionName) {
        if (listener != null) {
            // With no listener the action is dropped.
            listener.onCardSelected(actionName, position);
        }
    }

    /** The forum plugin's redirect script, which opens a post, topic or subforum by its id. */
    public static String getRedirectBaseUrl(ForumStatus forumStatus) {
        String url = forumStatus.getPluginUrl();
        // A slash is added only when the plugin url lacks one: url "u", folder "f" and ext "e"
        // give "u/f/redirect.e".
        return (url.endsWith("/") ? url : url + "/") + forumStatus.melvodexForum.getFolder() + "/redirect."
                + forumStatus.melvodexForum.getExt();
    }

    /** A forum card's background: white on the onboarding screens, else the forum theme's. */
    public static void applyCardStyle(Context context, android.view.View card, boolean onBoarding) {
        if (onBoarding) {
            card.setBackgroundColor(ContextCompat.getColor(context, com.melvodex.iap.R.color.all_white));
        } else {
            app.forum.cache.AppUtils.applyThemeBackgroundColor(context, card);
        }
    }

    /** The forums' ids, comma-separated, as the onboarding's subscribe request sends them. */
    public static String serializeForums(java.util.List<com.melvodex.base.model.MelvodexForum> forums) {
        StringBuilder ids = new StringBuilder();
        for (com.melvodex.base.model.MelvodexForum forum : forums) {
            // Forums without an id are skipped, so the text never holds empty entries.
            if (forum.getId() != null) {
                ids.append(ids.length() > 0 ? "," : "").append(forum.getId());
            }
        }
        return ids.toString();
    }

    /**
     * Tapping the toggle shows or hides the password; shown says how it starts, and onDark draws
     * the toggle white for the dark onboarding theme.
     */
    public static void setupPasswordToggle(final android.widget.ImageView toggle, final EditText password, boolean shown, boolean onDark) {
        toggle.setColorFilter(onDark ? Color.WHITE : Color.GRAY);
        showPassword(toggle, password, shown);
        toggle.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // isSelected holds the current state, so each tap flips it.
                showPassword(toggle, password, !toggle.isSelected());
            }
        });
    }

    private static void showPassword(android.widget.ImageView toggle, EditText password, boolean shown) {
        toggle.setSelected(shown);
        // With no transformation the password shows as plain text.
        password.setTransformationMethod(shown ? null : android.text.method.PasswordTransformationMethod.getInstance());
        // Changing the transformation can move the cursor, so it is put back at the end of the
        // text.
        password.setSelection(password.length());
    }

    /**
     * With saveToCache the forum is marked followed and kept among the followed forums. Without, its
     * flag is left to the card that was tapped (the onboarding search's flips it after the tap).
     */
    public static void markForumFollowed(android.app.Activity activity, com.melvodex.base.model.MelvodexForum forum,
            boolean saveToCache) {
        // Without saveToCache nothing is done here.
        if (saveToCache) {
            forum.setFavorite(true);
            app.forum.cache.ForumCache.InstanceHolder.INSTANCE.saveForumAsync(forum);
        }
    }

    /**
     * Adds the forum to the user's forums, as a login that keeps the forum does: it is saved to the
     * forum table and the cache, and added to the app account's forum list.
     */
    public static void addForum(android.app.Activity activity, com.melvodex.base.model.MelvodexForum forum) {
        app.forum.cache.ForumCache.InstanceHolder.INSTANCE.saveForumAsync(forum);
        new app.account.ForumAccountSync(activity).syncForum(forum, "", forum.getChannel(), forum.getPostCount());
    }

    /** The account ids of the users not followed yet, comma-separated, as the follow request sends them. */
    public static String buildFuidList(java.util.List<com.melvodex.base.model.UserBean> users) {
        StringBuilder ids = new StringBuilder();
        for (com.melvodex.base.model.UserBean user : users) {
            // Users with no account id (0 or less) and users already followed are left out.
            if (user.getAuid() > 0 && !user.isFollowing()) {
                ids.append(ids.length() > 0 ? "," : "").append(user.getAuid());
            }
        }
        return ids.toString();
    }

    /** Gives a row the theme's card colour (white in the light style, near black in the dark one); a non-card row keeps its own. */
    public static void applyTheme(Context context, android.view.View view, boolean card) {
        if (card) {
            view.setBackgroundColor(app.forum.cache.AppUtils.getColorByDeviceType(context,
                    com.melvodex.iap.R.color.text_white, com.melvodex.iap.R.color.black_1c1c1f));
        }
    }

    /** Pads a row on its own, in place of its padding views: 8dp at the sides, and above and below when vertical. */
    public static void applyPadding(Context context, android.view.View view, boolean vertical) {
        // 8dp converted to pixels; without vertical the top and bottom padding is 0.
        int padding = app.forum.cache.AppUtils.dpToPx(context, 8);
        view.setPadding(padding, vertical ? padding : 0, padding, vertical ? padding : 0);
    }

    /** A card with rows has the theme's card colour; an empty one is see-through. */
    public static void setCardStyle(Context context, android.view.View view, boolean empty) {
        if (empty) {
            view.setBackgroundColor(Color.TRANSPARENT);
        } else {
            applyTheme(context, view, true);
        }
    }

    /** Asks a user who isn't logged in to the forum to log in before composing. */
    public static void promptLogin(final android.app.Activity activity, final ForumStatus forumStatus) {
        new androidx.appcompat.app.AlertDialog.Builder(activity).setMessage(com.melvodex.iap.R.string.login_dialog_message)
                .setPositiveButton(com.melvodex.iap.R.string.ok, (dialog, which) -> new app.login.connect.ForumLoginManager(activity).login(forumStatus, null))
                .setNegativeButton(com.melvodex.iap.R.string.cancel, null).show();
    }

    /** Whether the user has not consented to ad tracking (the session's GDPR state is not 1). */
    public static boolean isAdTrackingBlocked(Context context) {
        // Until a 1 is stored, the default 0 keeps tracking blocked.
        return app.status.UserSession.getInstance().prefs.getInt("gdpr", 0) != 1;
    }

    /** Whether this is the directory app with its onboarding, rather than a forum's own app. */
    public static boolean isObFlavor(Context context) {
        return !com.syledor.tapatalkpro.MelvodexApp.AppInfo.isByo;
    }

    /** The slide a screen opened from a feed card comes in with. */
    public static void playEnterAnimation(android.app.Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    /**
     * Opens the post editor on a reply to the topic (request 2003), its subject and body filled with
     * the given title and content (a quote's), uploads as the topic allows.
     */
    public static void openReplyEditor(android.app.Activity activity, ForumStatus forumStatus, com.melvodex.postlib.model.Topic topic,
                                       String title, String content, int countdown, boolean canUpload) {
        android.content.Intent intent = new android.content.Intent(activity,
                com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity.class);
        intent.putExtra("modifytype", com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity.MODIFY_TYPE_REPLY);
        intent.putExtra("melvodex_forum_id", forumStatus.getId());
        intent.putExtra("subforum_id", topic.getForumId());
        intent.putExtra("topicid", topic.getId());
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("countdown", countdown);
        intent.putExtra("canUpload", canUpload);
        // The editor's result comes back to this activity's onActivityResult under request code
        // 2003.
        activity.startActivityForResult(intent, 2003);
    }
}
