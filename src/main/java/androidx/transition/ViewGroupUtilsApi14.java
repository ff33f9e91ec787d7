/*
 * Static helpers for two kinds of screen. For consent screens, they style views from the
 * configuration's colour and font strings, where a blank string leaves the view as it is, and bind
 * the list's header, group and footer rows. For forum screens, they turn XML-RPC answers (HashMaps
 * read through MapPrefs) and JSON objects into the app's beans, and open topics, forums, profiles
 * and dialogs. The only shared state is feedSettingTags: loadFeedSettingTags refills it from the
 * default preferences and removeFeedSettingTag trims it, so it has to be loaded before it is read.
 */
package androidx.transition;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import app.consent.ConsentConfig;
import app.consent.text.HtmlTextConverterKt;
import app.consent.ui.list.items.ExplanationViewHolder;
import app.consent.ui.list.items.GroupNameHolder;
import app.consent.ui.list.items.TitleViewHolder;
import com.selmemex.mobilesdk.R;
import com.selmemex.mobilesdk.model.VendorAdapterItem;
import com.selmemex.mobilesdk.model.configuration.LangLocalization;
import com.selmemex.mobilesdk.model.configuration.UiConfig;

import com.selmemex.mobilesdk.util.UiResourceMaps;

import java.util.HashSet;
import java.util.List;

import rx.Observable;
import view.textchange.TextChangeOnSubscribe;

/**
 * The app's own static helpers: view styling from the consent configuration's colour and font
 * strings, logging, list comparison, unit conversion and the Rx view bindings.
 */
public final class ViewGroupUtilsApi14 {

    /**
     * The private constructor means no instance can be made; every member is static and called on
     * the class.
     */
    private ViewGroupUtilsApi14() {
    }

    // ---- logging: the first argument names the source (its class, or the string itself) ----

    static String tag(Object source) {
        // The tag is chosen in this order: a null source gives the class's own name, a String is
        // used as given, a java.util.logging.Logger gives its name, and any other object gives its
        // class's simple name. The String check comes before getClass so that a literal tag is not
        // logged as "String".
        if (source == null) {
            return "ViewGroupUtilsApi14";
        }
        if (source instanceof String) {
            return (String) source;
        }
        if (source instanceof java.util.logging.Logger) {
            return ((java.util.logging.Logger) source).getName();
        }
        return source.getClass().getSimpleName();
    }

    /** Logs an error. */
    public static void logError(Object source, String message) {
        // String.valueOf turns a null message into the text "null", so the Log call never gets a
        // null message.
        Log.e(tag(source), String.valueOf(message));
    }

    /** Logs a debug line. */
    public static void logDebug(Object source, String message) {
        Log.d(tag(source), String.valueOf(message));
    }

    /** Logs an info line. */
    public static void logInfo(Object source, String message) {
        Log.i(tag(source), String.valueOf(message));
    }

    /** Logs a warning. */
    public static void logWarning(Object source, String message) {
        Log.w(tag(source), String.valueOf(message));
    }

    // ---- lists ----

    /** True when the two lists do not hold the same values, order aside. */
    public static boolean listsDiffer(List<?> first, List<?> second) {
        // Both lists become sets, so order and repeats are ignored. For example, [a, a, b] and [b,
        // a] give equal sets and the result is false. A null list throws NullPointerException from
        // the HashSet constructor.
        return !new HashSet<Object>(first).equals(new HashSet<Object>(second));
    }

    // ---- colours, fonts and texts from the consent configuration ----

    /** True when the colour is light, so dark icons and status bar content go on it. */
    public static boolean isLightColor(String color) {
        // Unlike the setters below, this has no blank check, so an empty or unparseable colour
        // string makes Color.parseColor throw IllegalArgumentException.
        int c = Color.parseColor(color);
        // The weights add up to 1, so the result lies between 0 and 1, and alpha is ignored. For
        // example, pure red (255, 0, 0) gives 0.299 and counts as dark, while pure yellow (255,
        // 255, 0) gives 0.886 and counts as light.
        double luminance = (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)) / 255;
        return luminance > 0.5;
    }

    /** True when the system runs in night mode. */
    public static boolean isDarkMode(Context context) {
        // The mask keeps only the night bits of uiMode. UI_MODE_NIGHT_NO and
        // UI_MODE_NIGHT_UNDEFINED both count as not dark.
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Sets the font family the configuration names; a blank name keeps the view's font. */
    public static void setFont(TextView textView, String fontName) {
        // The second check catches a name made only of spaces. The same trim is used again when
        // the family is created, so padding in the configuration never reaches Typeface.create.
        if (TextUtils.isEmpty(fontName) || TextUtils.isEmpty(fontName.trim())) {
            return;
        }
        // The current style is passed on so that a bold or italic view stays bold or italic after
        // the family changes. A view with no typeface gets NORMAL.
        Typeface base = textView.getTypeface();
        textView.setTypeface(Typeface.create(fontName.trim(), base == null ? Typeface.NORMAL : base.getStyle()));
    }

    /** Sets the text colour; a blank colour keeps the view's colour. */
    public static void setTextColor(TextView textView, String color) {
        // isBlank treats null, empty and spaces-only strings as "keep". Any other string is
        // parsed, and an unparseable one throws.
        if (!isBlank(color)) {
            textView.setTextColor(Color.parseColor(color));
        }
    }

    /** Sets the colour of a link's text and of its icons. */
    public static void setLinkColor(TextView textView, String color) {
        if (isBlank(color)) {
            return;
        }
        // The colour is parsed once and used for the plain text, the link spans and every compound
        // drawable.
        int c = Color.parseColor(color);
        textView.setTextColor(c);
        textView.setLinkTextColor(c);
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                // mutate() gives this drawable its own state before tinting, so other views that
                // load the same drawable resource keep their colour. Empty sides of the drawable
                // array are null and are skipped.
                drawable.mutate().setTint(c);
            }
        }
    }

    /** Sets the background colour; a blank colour keeps the background. */
    public static void setBackgroundColor(View view, String color) {
        if (!isBlank(color)) {
            view.setBackgroundColor(Color.parseColor(color));
        }
    }

    /** Gives the view a touch ripple in the colour, over its background. */
    public static void setRippleColor(View view, String color) {
        if (isBlank(color)) {
            return;
        }
        int c = Color.parseColor(color);
        // The ripple keeps the colour's red, green and blue but uses alpha 0x40 (64 of 255, about
        // 25 %). For example, an opaque red becomes 0x40FF0000.
        int rippleColor = Color.argb(0x40, Color.red(c), Color.green(c), Color.blue(c));
        // The existing background becomes the ripple's content and is drawn under it. Calling this
        // twice therefore wraps the first ripple inside a second one.
        Drawable content = view.getBackground();
        // With no background there is no content to bound the ripple, so an opaque white
        // GradientDrawable is used as the mask, which keeps the ripple inside the view's
        // rectangle. When there is content, the mask stays null and the content bounds the ripple.
        Drawable mask = content == null ? new GradientDrawable() : null;
        if (mask != null) {
            ((GradientDrawable) mask).setColor(Color.WHITE);
        }
        view.setBackground(new RippleDrawable(ColorStateList.valueOf(rippleColor), content, mask));
    }

    /** Colours a shape background; a blank colour keeps it. */
    public static void setShapeColor(GradientDrawable drawable, String color) {
        if (!isBlank(color)) {
            drawable.setColor(Color.parseColor(color));
        }
    }

    /** Raises a button with a shadow, or lays it flat. */
    public static void setShadow(TextView textView, boolean showShadow) {
        // 4 dp is turned into pixels with the screen density; for example, at density 2.0 the
        // elevation is 8 px.
        float elevation = showShadow
                ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, textView.getResources().getDisplayMetrics())
                : 0f;
        textView.setElevation(elevation);
        // A button's state list animator can raise its elevation again on press. Removing it keeps
        // a flat button flat. Showing the shadow does not bring back an animator that was removed
        // earlier.
        if (!showShadow) {
            textView.setStateListAnimator(null);
        }
    }

    /** Sets the start and end icons by resource id; 0 leaves a side empty. */
    public static void setIcons(TextView textView, int start, int end) {
        // The ids are drawable resource ids, and 0 means no drawable. The top and bottom sides are
        // always cleared.
        textView.setCompoundDrawablesWithIntrinsicBounds(start, 0, end, 0);
    }

    /** Sets the start and end icons by their names in the icon map ("no_icon" leaves a side empty). */
    public static void setIcons(TextView textView, String start, String end) {
        // Both names are looked up separately, so one side can have an icon while the other stays
        // empty.
        setIcons(textView, iconResource(start), iconResource(end));
    }

    static int iconResource(String name) {
        // Any name the icon map lacks gives 0, the same as an explicit empty side.
        Integer id = UiResourceMaps.INSTANCE.getIconNameResources().get(name);
        return id == null ? 0 : id;
    }

    /** Sets the text when there is one; a null text keeps the view's text. */
    public static void setText(TextView textView, String text) {
        // Only null keeps the old text; an empty string clears it.
        if (text != null) {
            textView.setText(text);
        }
    }

    /** Binds a list's header row: the title, and the description as HTML with live links. */
    public static void bindTitle(String title, String description, TitleViewHolder holder, String fontName, UiConfig uiConfig) {
        // The title is set as plain text. The description is converted from HTML so that its links
        // become spans.
        holder.getTitleTv().setText(title);
        holder.getDescriptionTv().setText(HtmlTextConverterKt.fromHtml(description));
        // Without LinkMovementMethod the link spans would be drawn but would not respond to taps.
        holder.getDescriptionTv().setMovementMethod(LinkMovementMethod.getInstance());
        // Colours are applied only when a UiConfig is given, and a blank colour inside it is
        // skipped by setTextColor. The font is applied in both cases.
        if (uiConfig != null) {
            setTextColor(holder.getTitleTv(), uiConfig.getTabTitleFontColor());
            setTextColor(holder.getDescriptionTv(), uiConfig.getParagraphFontColor());
        }
        setFont(holder.getTitleTv(), fontName);
        setFont(holder.getDescriptionTv(), fontName);
    }

    /** Binds a group label row with the item's name. */
    public static void bindGroupName(GroupNameHolder holder, VendorAdapterItem item, String fontName) {
        // The content description is set apart from the visible name, so screen readers read what
        // the item supplies rather than the label.
        holder.getGroupNameTv().setText(item.getName());
        holder.getGroupNameTv().setContentDescription(item.getContentDescription());
        // Unlike bindTitle and bindExplanation, this reads the UiConfig from the ConsentConfig
        // singleton instead of taking it as an argument.
        UiConfig uiConfig = ConsentConfig.INSTANCE.getUiConfig();
        if (uiConfig != null) {
            setTextColor(holder.getGroupNameTv(), uiConfig.getParagraphFontColor());
        }
        setFont(holder.getGroupNameTv(), fontName);
    }

    /** Binds the footer that explains the starred (IAB) names; a custom vendor's list has none. */
    public static void bindExplanation(ExplanationViewHolder holder, Context context, String fontName, UiConfig uiConfig, boolean isCustom) {
        TextView text = holder.getExplanationTv();
        // GONE also gives up the row's space in the layout. The text below is still set and styled
        // while the row is hidden.
        text.setVisibility(isCustom ? View.GONE : View.VISIBLE);
        LangLocalization localization = ConsentConfig.INSTANCE.getLangLocalization();
        // A missing localization or a missing explanation both become an empty string, so the
        // star_at_start format always gets one non-null argument.
        String explanation = localization == null ? null : localization.getIabExplanation();
        text.setText(context.getString(R.string.star_at_start, explanation == null ? "" : explanation));
        if (uiConfig != null) {
            setTextColor(text, uiConfig.getParagraphFontColor());
        }
        setFont(text, fontName);
    }

    /** Colours a switch for a dark or a light background. */
    public static void setSwitchColors(SwitchCompat switchView, boolean darkMode, Context context) {
        // A ColorStateList uses the first state set that matches. The empty set matches every
        // state, so it has to come after the checked state; each colour array follows this order,
        // checked first.
        int[][] states = {new int[]{android.R.attr.state_checked}, new int[]{}};
        int thumbOn = darkMode ? Color.parseColor("#8AB4F8") : Color.parseColor("#1A73E8");
        int thumbOff = darkMode ? Color.parseColor("#BDBDBD") : Color.parseColor("#F1F1F1");
        // The checked track is the checked thumb colour at alpha 0x80 (128 of 255, about half), so
        // the two always stay the same hue.
        int trackOn = Color.argb(0x80, Color.red(thumbOn), Color.green(thumbOn), Color.blue(thumbOn));
        int trackOff = darkMode ? Color.parseColor("#5F6368") : Color.parseColor("#9E9E9E");
        switchView.setThumbTintList(new ColorStateList(states, new int[]{thumbOn, thumbOff}));
        switchView.setTrackTintList(new ColorStateList(states, new int[]{trackOn, trackOff}));
    }

    static boolean isBlank(String s) {
        // Spaces-only strings count as blank because of the trim. This is the check behind every
        // "blank keeps" setter above.
        return s == null || s.trim().isEmpty();
    }

    // ---- units ----

    /** Converts dp to whole pixels. */
    public static int dpToPx(Context context, int dp) {
        // The pixel value is rounded to the nearest whole pixel; for example, 3 dp at density 1.5
        // is 4.5 px, which becomes 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    // ---- Rx view bindings ----

    /** Throws unless called on the main thread (view listeners are set there). */
    public static void checkMainThread() {
        // On a thread without a Looper, myLooper() returns null, which never equals the main
        // Looper, so such a thread also throws.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called from the main thread. Was: " + Thread.currentThread());
        }
    }

    /** The text of the view each time it changes. */
    public static Observable<CharSequence> textChanges(TextView textView) {
        // Observable.create only stores the OnSubscribe. TextChangeOnSubscribe starts its work
        // only when a subscriber subscribes, and again for each subscriber.
        return Observable.create(new TextChangeOnSubscribe(textView));
    }

    // ---- Sign-up screens ----

    /**
     * The policy line under a sign-up form: the terms of use and the privacy policy as links, with
     * the given text before them (the default line when null, or when a forum's register form
     * hands its forum status).
     */
    public static void setPolicyText(Context context, TextView policyText, Object leadText) {
        // Any lead that is not a CharSequence, including a forum status object, counts as no lead,
        // so only the default policy line is shown.
        CharSequence lead = leadText instanceof CharSequence ? (CharSequence) leadText : null;
        // Each link is an anchor tag around the localized label. Both anchors are then put into
        // the account_policy_tip format string as its two arguments.
        String terms = "<a href='https://www.forumapp.example/terms_of_use'>"
                + context.getString(com.melvodex.iap.R.string.terms_of_use) + "</a>";
        String privacy = "<a href='https://www.forumapp.example/privacy_policy?from=app'>"
                + context.getString(com.melvodex.iap.R.string.privacy_policy) + "</a>";
        String line = context.getString(com.melvodex.iap.R.string.account_policy_tip, terms, privacy);
        // The lead is joined into a String, which turns it into plain text before the whole line
        // is parsed as HTML; any markup in the lead is therefore parsed as well.
        policyText.setText(android.text.Html.fromHtml(lead == null ? line : lead + " " + line));
        // LinkMovementMethod makes the two anchors respond to taps.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Opens the forum behind a feed card's item (a forum, a topic's forum, a recommendation's forum). */
    public static void openCardForum(Object data, android.app.Activity activity, com.melvodex.base.forum.ForumStatus forumStatus) {
        // The forum is chosen in this order: the data itself, a topic's forum, or, for a
        // recommendation, the forum id looked up in ForumCache.
        com.melvodex.base.model.MelvodexForum forum = null;
        if (data instanceof com.melvodex.base.model.MelvodexForum) {
            forum = (com.melvodex.base.model.MelvodexForum) data;
        } else if (data instanceof com.melvodex.postlib.model.Topic) {
            forum = ((com.melvodex.postlib.model.Topic) data).getMelvodexForum();
        } else if (data instanceof com.syledor.tapatalkpro.bean.FeedRecommendDataModel) {
            forum = app.forum.cache.ForumCache.InstanceHolder.INSTANCE.getForumByIdString(
                    ((com.syledor.tapatalkpro.bean.FeedRecommendDataModel) data).getForumID());
        }
        // forumStatus is a fallback only when none of the branches above yields a forum.
        if (forum == null && forumStatus != null) {
            forum = forumStatus.melvodexForum;
        }
        // When no forum can be found, the tap does nothing.
        if (forum != null) {
            new app.notice.award.ForumIntentBuilder(activity, forum).start();
        }
    }

    /** A feed list's error result: its message, when it comes with an error code, is shown. */
    public static void showError(app.feed.card.FeedForumItem item, android.app.Activity activity,
            com.melvodex.base.forum.ForumStatus forumStatus) {
        // Both conditions must hold, a nonzero titleId and a non-empty title. The toast shows
        // item.title.
        if (item.titleId != 0 && !app.util.StringUtils.isEmptyString(item.title)) {
            android.widget.Toast.makeText(activity, item.title, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /** Has the vendor's account service send the confirmation email again, to the session's address. */
    public static void resendConfirmationEmail(android.app.Activity activity) {
        java.util.HashMap<String, String> form = new java.util.HashMap<>();
        // Only entries with non-null values are copied, and each key and value is turned into a
        // String, because the form takes String pairs.
        for (java.util.Map.Entry<?, ?> entry : app.text.StringHelper.buildConfigMap(activity, true, true).entrySet()) {
            if (entry.getValue() != null) {
                form.put(String.valueOf(entry.getKey()), entry.getValue().toString());
            }
        }
        // The email goes in after the config entries, so it replaces any "email" key those entries
        // held.
        form.put("email", app.status.UserSession.getInstance().getEmail());
        new com.melvodex.base.network.action.OkTkAjaxAction(activity)
                .postObject("https://api.forumhub.example/api/user/email/update", form, null);
    }

    /** Tells the moderator that banning also deletes the user's posts. */
    public static android.app.Dialog createBanNoticeDialog(android.app.Activity activity, String userName) {
        // The message is the localized notice, a space, then the user name. The OK button has no
        // listener; pressing it only dismisses the dialog.
        return new android.app.AlertDialog.Builder(activity)
                .setMessage(activity.getString(com.melvodex.iap.R.string.delete_when_ban) + " " + userName)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /** Left empty in this build: its callers run it where nothing more is to be done. */
    public static void m0() {
    }

    /** The interest tags that have a feed setting on this device, as loadFeedSettingTags last read them. */
    public static java.util.ArrayList<com.syledor.tapatalkpro.bean.InterestTag> feedSettingTags = new java.util.ArrayList<>();

    /** Reads the interest tags that have a feed setting ("feedsettings_tags|" plus the name) into feedSettingTags. */
    public static void loadFeedSettingTags(Context context) {
        // The list is cleared first, so loading again does not add duplicates.
        feedSettingTags.clear();
        for (String key : androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getAll().keySet()) {
            // 18 is the length of the prefix "feedsettings_tags|", so for example the key
            // "feedsettings_tags|android" gives the tag name "android". Every key in the default
            // preferences is scanned, and keys without the prefix are ignored.
            if (key.startsWith("feedsettings_tags|")) feedSettingTags.add(com.syledor.tapatalkpro.bean.InterestTag.getTag(context, key.substring(18)));
        }
    }

    /** Forgets an unsubscribed interest tag: its feed setting and its place in feedSettingTags. */
    public static void removeFeedSettingTag(Context context, String tag) {
        // apply() changes the in-memory preferences at once and writes them to disk in the
        // background.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().remove("feedsettings_tags|" + tag).apply();
        // List.remove(Object) removes at most the first element equal to the tag, and does nothing
        // when there is none.
        feedSettingTags.remove(com.syledor.tapatalkpro.bean.InterestTag.getTag(tag));
    }

    /** Acts on a card's tap: an interest tag opens its category, a forum opens the forum. */
    public static void openTappedCard(com.syledor.tapatalkpro.directory.feed.CardActionName name, Object data,
            app.toolbar.BaseToolbarActivity activity, Object adapter) {
        // Any other kind of data makes the tap do nothing.
        if (data instanceof com.syledor.tapatalkpro.bean.InterestTagBean) {
            com.syledor.tapatalkpro.directory.search.CategoryHorizontalActivity.startCategory(activity,
                    (com.syledor.tapatalkpro.bean.InterestTagBean) data);
        } else if (data instanceof com.melvodex.base.model.MelvodexForum) {
            new app.notice.award.ForumIntentBuilder(activity, (com.melvodex.base.model.MelvodexForum) data).start();
        }
    }

    // ---- notifications ----

    /** One page of the notification list: {"total_badge_number": n, "list": [notification, ...]}. */
    public static com.syledor.tapatalkpro.bean.Notification parseNotificationPage(Context context, org.json.JSONObject data) {
        com.syledor.tapatalkpro.bean.Notification page = new com.syledor.tapatalkpro.bean.Notification();
        // optInt returns 0 when the badge number is missing.
        page.setTotalBadgeNumber(data.optInt("total_badge_number"));
        org.json.JSONArray list = data.optJSONArray("list");
        // A missing "list" gives a page with no notifications. Entries that are not JSON objects
        // come back null from parseNotification and are skipped.
        for (int i = 0; list != null && i < list.length(); i++) {
            com.syledor.tapatalkpro.bean.NotificationData item = parseNotification(context, list.optJSONObject(i));
            if (item != null) {
                page.getNotificationDatas().add(item);
                // The flag is ORed across the items, so it stays true once any notification has
                // type "tip".
                page.setContainsTip(page.isContainsTip() || "tip".equals(item.getNotificationType()));
            }
        }
        return page;
    }

    /** One notification, with the users it names and the topics or blogs it groups; null for none. */
    public static com.syledor.tapatalkpro.bean.NotificationData parseNotification(Context context, org.json.JSONObject json) {
        // optString returns "" for a missing key and optInt returns 0, except for "group", which
        // defaults to 1.
        if (json == null) return null;
        com.syledor.tapatalkpro.bean.NotificationData data = new com.syledor.tapatalkpro.bean.NotificationData();
        data.setId(json.optString("id"));
        data.setFeedId(json.optString("feed_id"));
        data.setPostId(json.optString("post_id"));
        data.setNotificationType(json.optString("type"));
        data.setSubType(json.optString("sub_type"));
        data.setTitle(json.optString("title"));
        data.setContent(json.optString("content"));
        data.setMsg(json.optString("msg"));
        data.setUserName(json.optString("username"));
        data.setFuid(json.optString("fuid"));
        data.setForumId(json.optString("fid"));
        data.setForumName(json.optString("forum_name"));
        data.setSubForumId(json.optString("subforum_id"));
        data.setSubForumName(json.optString("subforum_name"));
        data.setTime(json.optInt("timestamp"));
        data.setGroup(json.optInt("group", 1));
        data.setAuthorCount(json.optInt("author_count"));
        data.setTokenType(json.optString("token_type"));
        data.setTokenCount(json.optInt("token_count"));
        data.setAirDropCount(json.optInt("air_drop_count"));
        data.setTaskId(json.optString("task_id"));
        data.setUnread(json.optBoolean("unread"));
        // Each entry in users becomes a UserInfo built from its name, id and avatar, in the
        // answer's order.
        org.json.JSONArray users = json.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            org.json.JSONObject user = users.optJSONObject(i);
            com.melvodex.base.model.UserInfo info = new com.melvodex.base.model.UserInfo();
            info.initUserInfo(user.optString("username"), user.optString("user_id"), user.optString("avatar"));
            data.getUserList().add(info);
        }
        // Each entry in display_items becomes a SubforumDisplayItemBean with a topic and its
        // author, also in order.
        org.json.JSONArray items = json.optJSONArray("display_items");
        for (int i = 0; items != null && i < items.length(); i++) {
            org.json.JSONObject item = items.optJSONObject(i);
            com.syledor.tapatalkpro.bean.SubforumDisplayItemBean bean = new com.syledor.tapatalkpro.bean.SubforumDisplayItemBean();
            bean.setTopicId(item.optString("topic_id"));
            bean.setTopicTitle(item.optString("topic_title"));
            bean.setAuthorId(item.optString("author_id"));
            bean.setAuthorName(item.optString("author_name"));
            bean.setAuthorAvatar(item.optString("author_avatar"));
            data.getDisplayItemList().add(bean);
        }
        return data;
    }

    // ---- forum conversations ----

    /** A get_conversation answer (or a get_conversations row) as a Conversation. */
    public static com.syledor.tapatalkpro.bean.Conversation parseConversation(Object response) {
        // The response must be a HashMap; anything else throws ClassCastException.
        java.util.HashMap map = (java.util.HashMap) response;
        app.util.MapPrefs prefs = new app.util.MapPrefs(map);
        com.syledor.tapatalkpro.bean.Conversation conv = new com.syledor.tapatalkpro.bean.Conversation();
        // "result" counts as true when absent, so a row from a list, which has no result field,
        // reads as a success.
        conv.result = prefs.getBooleanOrDefault("result", Boolean.TRUE);
        conv.result_text = prefs.getString("result_text", "");
        conv.conv_id = prefs.getString("conv_id", null);
        conv.conv_subject = prefs.getString("conv_subject", null);
        conv.conv_title = prefs.getString("conv_title", null);
        conv.content = prefs.getString("short_content", null);
        conv.last_user_id = prefs.getString("last_user_id", null);
        conv.new_post = prefs.getBoolean("new_post");
        conv.totalMessageNum = prefs.getInteger("total_message_num", 0);
        // The time is taken only when the value really is a Date. Any other type leaves
        // last_conv_time unset, and timestamp below is the other source of time.
        if (map.get("last_conv_time") instanceof java.util.Date) {
            conv.last_conv_time = (java.util.Date) map.get("last_conv_time");
        }
        conv.timestamp = prefs.getInteger("timestamp", 0);
        // Participants come as a map whose keys are ignored. Each one is stored again under its
        // user_id, so two entries with the same id keep the last one.
        if (map.get("participants") instanceof java.util.Map) {
            for (Object item : ((java.util.Map) map.get("participants")).values()) {
                app.util.MapPrefs user = new app.util.MapPrefs((java.util.HashMap) item);
                com.syledor.tapatalkpro.bean.Participant participant = new com.syledor.tapatalkpro.bean.Participant();
                participant.userId = user.getString("user_id", "");
                participant.userName = user.getString("username", "");
                participant.icon_url = user.getString("icon_url", "");
                participant.online = user.getBoolean("is_online");
                conv.partcipated.put(participant.userId, participant);
            }
        }
        // The messages must be parsed after the participants, because each message finds its
        // author by msg_author_id in the participants gathered above.
        if (map.get("list") instanceof Object[]) {
            Object[] list = (Object[]) map.get("list");
            conv.convList = new com.syledor.tapatalkpro.forum.conversation.ConversationData[list.length];
            for (int i = 0; i < list.length; i++) {
                java.util.HashMap item = (java.util.HashMap) list[i];
                app.util.MapPrefs msg = new app.util.MapPrefs(item);
                com.syledor.tapatalkpro.forum.conversation.ConversationData data = new com.syledor.tapatalkpro.forum.conversation.ConversationData();
                // Each message carries the conversation's id, so it can be handled apart from the
                // Conversation.
                data.conv_id = conv.conv_id;
                data.msg_id = msg.getString("msg_id", "");
                data.msg_content = msg.getString("msg_content", "");
                data.participant = conv.partcipated.get(msg.getString("msg_author_id", ""));
                if (item.get("post_time") instanceof java.util.Date) {
                    data.post_time = (java.util.Date) item.get("post_time");
                    // Milliseconds are divided by 1000 to give seconds; for example,
                    // 1,500,000,000,000 ms becomes 1,500,000,000.
                    data.timestamp = (int) (data.post_time.getTime() / 1000);
                }
                data.is_online = msg.getBoolean("is_online");
                // A missing user_type gives "normal".
                data.userIdentity = msg.getString("user_type", "normal");
                // Without an attachments array the loop runs over an empty array, so
                // bottomAttachments stays empty.
                for (Object attachment : item.get("attachments") instanceof Object[] ? (Object[]) item.get("attachments") : new Object[0]) {
                    data.bottomAttachments.add(new com.melvodex.postlib.model.Attachment((java.util.HashMap) attachment));
                }
                conv.convList[i] = data;
            }
        }
        return conv;
    }

    /** A topic of the forum's XML-RPC answers (a topic list, a search, a thread's head). */
    public static com.melvodex.postlib.model.Topic parseTopic(java.util.HashMap map, Context context) {
        app.util.MapPrefs prefs = new app.util.MapPrefs(map);
        com.melvodex.postlib.model.Topic topic = new com.melvodex.postlib.model.Topic();
        // Missing string keys give "", missing counts give 0, and missing booleans give false.
        topic.setId(prefs.getString("topic_id", ""));
        topic.setTitle(prefs.getString("topic_title", ""));
        topic.setForumId(prefs.getString("forum_id", ""));
        topic.setForumName(prefs.getString("forum_name", ""));
        topic.setPostId(prefs.getString("post_id", ""));
        // The author comes from the topic_author_ fields and falls back to the post_author_ ones,
        // so a search hit that carries only its post's author still has one.
        topic.setAuthorId(prefs.getString("topic_author_id", prefs.getString("post_author_id", "")));
        topic.setAuthorName(prefs.getString("topic_author_name", prefs.getString("post_author_name", "")));
        // The last poster is always the post author, while the display name and real name below
        // copy the author chosen above.
        topic.setLastPosterName(prefs.getString("post_author_name", ""));
        topic.setDisplayUsername(topic.getAuthorName());
        topic.setRealName(topic.getAuthorName());
        topic.setShortContent(prefs.getString("short_content", ""));
        topic.setIconUrl(prefs.getString("icon_url", ""));
        topic.setReplyCount(prefs.getInteger("reply_number", 0));
        topic.setViewCount(prefs.getInteger("view_number", 0));
        topic.setNewPost(prefs.getBoolean("new_post"));
        topic.setSubscribe(prefs.getBoolean("is_subscribed"));
        // can_subscribe and is_approved default to true when absent, unlike the other flags, so a
        // forum that omits them leaves topics subscribable and approved.
        topic.setCanSubscribe(prefs.getBooleanOrDefault("can_subscribe", true));
        topic.setClosed(prefs.getBoolean("is_closed"));
        topic.setSticked(prefs.getBoolean("is_sticky"));
        topic.setDeleted(prefs.getBoolean("is_deleted"));
        topic.setApproved(prefs.getBooleanOrDefault("is_approved", true));
        topic.setBan(prefs.getBoolean("is_ban"));
        topic.setCanStick(prefs.getBoolean("can_stick"));
        topic.setCanDelete(prefs.getBoolean("can_delete"));
        topic.setCanApprove(prefs.getBoolean("can_approve"));
        topic.setCanClose(prefs.getBoolean("can_close"));
        topic.setCanMerge(prefs.getBoolean("can_merge"));
        topic.setCanMove(prefs.getBoolean("can_move"));
        topic.setCanBan(prefs.getBoolean("can_ban"));
        topic.setCanRename(prefs.getBoolean("can_rename"));
        topic.setCanUpload(prefs.getBoolean("can_upload"));
        // A blank timestamp is read as "0", and the value is trimmed before parsing. Text that is
        // not a number still makes Long.parseLong throw NumberFormatException.
        topic.setTimeStamp(Long.parseLong(prefs.getString("timestamp", "0").trim().isEmpty() ? "0" : prefs.getString("timestamp", "0").trim()));
        return topic;
    }

    /** A topic of the vendor's JSON feeds (trending, search), or null without a topic id. */
    public static com.melvodex.postlib.model.Topic parseFeedTopic(Context context, org.json.JSONObject json) {
        // optString gives "" for a missing tid, so both a missing id and an empty one return null.
        if (json == null || TextUtils.isEmpty(json.optString("tid"))) {
            return null;
        }
        com.melvodex.postlib.model.Topic topic = new com.melvodex.postlib.model.Topic();
        topic.setId(json.optString("tid"));
        topic.setTitle(json.optString("title"));
        topic.setMelvodexForumId(json.optString("fid"));
        topic.setMelvodexForumName(json.optString("forum_name"));
        topic.setAuthorName(json.optString("author_name"));
        topic.setDisplayUsername(json.optString("author_name"));
        topic.setShortContent(json.optString("short_content"));
        topic.setReplyCount(json.optInt("reply_count"));
        // optLong and optInt give 0 for missing keys.
        topic.setTimeStamp(json.optLong("timestamp"));
        topic.setFeedType(json.optString("feed_type"));
        // This flag marks the topic as coming from a feed, so it can be told apart from topics
        // that parseTopic builds from XML-RPC answers.
        topic.setFeedTopic(true);
        // A feed gathers several forums' topics: its cards carry the forum's header (103, no photo).
        topic.setCardType(103);
        return topic;
    }

    /** Opens a user's profile in a forum, through the app's own profile link. */
    public static void openForumProfile(android.app.Activity activity, String userName, String userId, String iconUrl,
            com.melvodex.base.model.MelvodexForum forum) {
        // The URI's scheme is the app's own package name, and setPackage limits the intent to this
        // app, so only its profile screen can receive it.
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse(activity.getPackageName() + "://profile/view_forum_profile"));
        intent.setPackage(activity.getPackageName());
        intent.putExtra("melvodex_forum_id", forum.getId());
        intent.putExtra("iconusername", userName);
        intent.putExtra("userid", userId);
        intent.putExtra("usericon", iconUrl);
        activity.startActivity(intent);
    }

    /**
     * The menu of a topic's card: mark it read, subscribe or unsubscribe, or share it, and for a
     * moderator (as the card's more actions offer it) moderate it; the list that shows the topic
     * hears of the change through its callback.
     */
    public static void showTopicMenu(android.app.Activity activity, com.melvodex.postlib.model.Topic topic,
            com.melvodex.base.forum.ForumStatus forumStatus, app.gallery.GalleryCallback callback) {
        // actions[i] is the action for labels[i] in the first three entries, which are mark read,
        // subscribe or unsubscribe, and share.
        final int[] actions = {3, 4, 6};
        String[] labels = {activity.getString(com.melvodex.iap.R.string.mark_read),
                activity.getString(topic.isSubscribe() ? com.melvodex.iap.R.string.ForumMenuAdapter_topic_menu_unsubscribe
                        : com.melvodex.iap.R.string.forumnavigateactivity_menu_subscribe),
                activity.getString(com.melvodex.iap.R.string.share), activity.getString(com.melvodex.iap.R.string.ForumMenuAdapter_topic_menu_moderate)};
        // Any one of these six permissions shows the moderate entry. can_merge, can_rename and the
        // others are not counted here.
        boolean moderate = topic.isCanApprove() || topic.isCanBan() || topic.isCanClose() || topic.isCanDelete() || topic.isCanStick() || topic.isCanMove();
        final app.forum.follow.TopicActionHandler handler = new app.forum.follow.TopicActionHandler(activity, forumStatus, topic, callback);
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setItems(moderate ? labels : java.util.Arrays.copyOf(labels, actions.length), (dialog, which) -> {
                    if (which < actions.length) handler.onAction(actions[which]);
                    else app.feed.item.TopicModerator.createModerateDialog(new app.feed.item.TopicModerator(activity, forumStatus), activity, topic).show();
                })
                .show();
    }

    /**
     * The moderator login asked for when a moderation call answers that the user is not logged in
     * as moderator: the password is sent with login_mod, and a successful login resends the call.
     */
    public static android.app.AlertDialog createModeratorLoginDialog(final android.app.Activity activity, final com.melvodex.base.forum.ForumStatus forumStatus,
            final app.login.CookieRetryListener retryListener) {
        // The password type hides the typed characters.
        final android.widget.EditText password = new android.widget.EditText(activity);
        password.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return new android.app.AlertDialog.Builder(activity)
                .setTitle(com.melvodex.iap.R.string.ForumMenuAdapter_topic_menu_moderate)
                .setView(password)
                .setNegativeButton(com.melvodex.iap.R.string.cancel, null)
                .setPositiveButton(com.melvodex.iap.R.string.dlg_positive_button, (dialog, which) -> {
                    java.util.ArrayList<Object> args = new java.util.ArrayList<>();
                    // The arguments go in this order, user name then password, each as bytes in
                    // the platform's default charset.
                    args.add(forumStatus.getUserName().getBytes());
                    args.add(password.getText().toString().getBytes());
                    new com.melvodex.base.network.engine.MelvodexEngine(new app.network.request.AbstractEngineListener() {
                        @Override
                        public void onEngineResponse(com.melvodex.base.network.engine.EngineResponse response) {
                            // Only a successful login calls retry. A failed login ends there, and
                            // the moderation call is not resent.
                            if (response.isSuccess()) {
                                retryListener.retry();
                            }
                        }
                    }, forumStatus, activity, null).call("login_mod", args);
                })
                .create();
    }

    /** Opens the mail app on a new message with the subject and text, to the address given, if any. */
    public static void composeEmail(android.app.Activity activity, String subject, String text, String address) {
        // ACTION_SENDTO with a mailto: URI is answered by mail apps. A null address gives a bare
        // "mailto:" with no recipient.
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SENDTO,
                android.net.Uri.parse("mailto:" + (address == null ? "" : address)));
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        // When no app can handle the intent, the ActivityNotFoundException is logged and the user
        // sees nothing.
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            app.util.ErrorLogger.log(e);
        }
    }

    /** A blog post of a blog list answer: its id, title, text, time, comment count, link and author; null for none. */
    public static com.syledor.tapatalkpro.bean.BlogListItem parseBlog(org.json.JSONObject json) {
        if (json == null) {
            return null;
        }
        app.util.JsonPrefs blog = new app.util.JsonPrefs(json);
        com.syledor.tapatalkpro.bean.BlogListItem item = new com.syledor.tapatalkpro.bean.BlogListItem();
        // Missing strings give "" and a missing comment count gives 0, as JsonPrefs is called
        // here.
        item.setBlogId(blog.getString("blog_id", ""));
        item.setBlogTitle(blog.getString("title", ""));
        item.setContent(blog.getString("content", ""));
        item.setTimeStamp(blog.getString("timestamp", ""));
        item.setCommentNumber(blog.getInteger("comment_count", 0));
        item.setSharedLink(blog.getString("link", ""));
        // The author's fields are read from the nested "author" object.
        app.util.JsonPrefs author = new app.util.JsonPrefs(blog.getJsonObject("author"));
        item.setUserId(author.getString("user_id", ""));
        item.setUserName(author.getString("name", ""));
        item.setAvatar(author.getString("avatar", ""));
        return item;
    }

    /** A get_conversations answer as rows of the local message cache (type 0) for the forum's user. */
    public static java.util.ArrayList<com.melvodex.base.cache.dao.entity.Message> parseConversationMessages(com.melvodex.base.network.engine.EngineResponse response,
            com.melvodex.base.model.MelvodexForum forum) {
        java.util.ArrayList<com.melvodex.base.cache.dao.entity.Message> messages = new java.util.ArrayList<>();
        // A response that is not a HashMap, or one without a list array, returns an empty list
        // rather than null.
        Object list = response.getResponse() instanceof java.util.HashMap ? ((java.util.HashMap) response.getResponse()).get("list") : null;
        if (!(list instanceof Object[])) return messages;
        for (Object item : (Object[]) list) {
            // Each row goes through parseConversation, so its fields get the same defaults as a
            // single conversation.
            com.syledor.tapatalkpro.bean.Conversation conv = parseConversation(item);
            com.melvodex.base.cache.dao.entity.Message message = new com.melvodex.base.cache.dao.entity.Message();
            // tid holds the signed-in user's id from UserSession, while fid and fuid hold the
            // forum and the user's id in that forum. Together they tie each cached row to one
            // account in one forum.
            message.setTid(String.valueOf(app.status.UserSession.getInstance().getMelvodexId()));
            message.setFid(String.valueOf(forum.getId()));
            message.setFuid(forum.getUserId());
            message.setMsg_id(conv.getConv_id());
            message.setMsg_type(0);
            message.setConv_new_post(conv.isNew_post());
            message.setConv_last_uid(conv.getLast_user_id());
            message.setTitle(conv.getConv_subject());
            message.setShortContent(conv.getContent());
            // The time is stored in seconds. It comes from last_conv_time when that was a Date,
            // and otherwise from the integer timestamp, which defaults to 0.
            message.setTimeStamp(conv.getLast_conv_time() != null ? conv.getLast_conv_time().getTime() / 1000 : (long) conv.getTimestamp());
            message.setForum_name(forum.getName());
            messages.add(message);
        }
        return messages;
    }

    /** Every private message of the forum is read: its unread count goes to 0. */
    public static void clearUnreadPmCount(com.melvodex.base.forum.ForumStatus forumStatus) {
        app.forum.follow.ForumHelper.updateUnreadPmCount(0);
    }

    /** A get_conversations answer as a ConversationListBean. */
    public static com.syledor.tapatalkpro.action.forumpm.ConversationListBean parseConversationList(java.util.HashMap response) {
        app.util.MapPrefs prefs = new app.util.MapPrefs(response);
        com.syledor.tapatalkpro.action.forumpm.ConversationListBean bean = new com.syledor.tapatalkpro.action.forumpm.ConversationListBean();
        // Both counts default to 0 when absent.
        bean.conversationCount = prefs.getInteger("conversation_count", 0);
        bean.unreadCount = prefs.getInteger("unread_count", 0);
        if (response.get("list") instanceof Object[]) {
            // The rows keep the answer's order, and each one is parsed by parseConversation.
            for (Object item : (Object[]) response.get("list")) bean.list.add(parseConversation(item));
        }
        return bean;
    }

    // ---- feed cards ----

    /** Counts a tap on a feed card: which card, and where on it (More, Cell, All). */
    public static void trackCardTap(com.syledor.tapatalkpro.directory.feed.CardActionName name, String section) {
        // The card is labelled by its enum constant's name.
        com.melvodex.base.analytics.MelvodexTracker.getInstance().trackFeedCardView(name.name(), section);
    }

    /** A card's "more" menu with one choice, to hide the card: it leaves the list and its show flag turns off. */
    public static void showHideCardDialog(final android.app.Activity activity, final com.syledor.tapatalkpro.directory.feed.CardActionName name,
            final int index, final String forumId, final app.feed.card.FeedCardAdapter adapter) {
        new android.app.AlertDialog.Builder(activity)
                .setMessage(com.melvodex.iap.R.string.showless)
                .setPositiveButton(com.melvodex.iap.R.string.yes, (dialog, which) -> {
                    // The preference key is "show_feed_", then the card's name, then the forum id;
                    // for example, card X in forum "12" gives "show_feed_X12". It is written
                    // before the card is removed.
                    app.cache2.PrefsUtil.setBooleanPref(activity, false, "show_feed_" + name.name() + forumId);
                    // index must still be the card's position in the adapter when the user
                    // confirms.
                    adapter.removeCardAt(index);
                })
                .setNegativeButton(com.melvodex.iap.R.string.cancel, null)
                .show();
    }

    /** Opens a lite forum's card: its topic in the forum's one subforum, else what the card shows. */
    public static void openLiteForumCard(android.app.Activity activity, Object data, com.melvodex.base.forum.ForumStatus forumStatus,
            com.melvodex.base.cache.dao.entity.Subforum subforum, boolean fromFeed, String source) {
        if (data instanceof com.melvodex.postlib.model.Topic) {
            // The last argument is 1 here and 2 in openCardReplies, which opens at the replies.
            // The source label is "feed" when the card came from the feed and "forum_feed"
            // otherwise.
            com.melvodex.base.util.UserAgent.openTopic(activity, (com.melvodex.postlib.model.Topic) data, forumStatus,
                    fromFeed ? "feed" : "forum_feed", "feed", 1);
        } else {
            // Anything that is not a topic goes to openCardForum, with forumStatus as the fallback
            // forum.
            openCardForum(data, activity, forumStatus);
        }
    }

    /** Picks one picture for the fragment: the photo picker answers its request 2 with the "image" extra. */
    public static void pickPhoto(android.app.Activity activity, androidx.fragment.app.Fragment fragment) {
        android.content.Intent intent = new android.content.Intent(activity,
                com.syledor.tapatalkpro.photo_selector.PhotoSelectorActivity.class);
        // Request code 2 is what the fragment's result handler has to check. Because the fragment
        // starts the activity, the result goes to that fragment.
        intent.putExtra("select_count_mode", 0);
        fragment.startActivityForResult(intent, 2);
    }

    /** Opens what a card shows: its topic, or its forum. */
    public static void openCardItem(android.app.Activity activity, Object data, boolean fromFeed) {
        if (data instanceof com.melvodex.postlib.model.Topic) {
            com.melvodex.base.util.UserAgent.openTopic(activity, (com.melvodex.postlib.model.Topic) data,
                    fromFeed ? "feed" : "forum_feed", "feed", 1);
        } else {
            // forumStatus is null here, so a card whose data yields no forum opens nothing.
            openCardForum(data, activity, null);
        }
    }

    /** Opens a card's topic at its replies (the reply area of the card). */
    public static void openCardReplies(android.app.Activity activity, com.melvodex.postlib.model.Topic topic, boolean fromFeed) {
        // Position 2 opens the topic at its replies rather than at its start.
        com.melvodex.base.util.UserAgent.openTopic(activity, topic, fromFeed ? "feed" : "forum_feed", "feed", 2);
    }

    /**
     * A card's menu: a topic's is the feed card menu (FeedCardMenu) on the topic's forum as the user
     * keeps it, as the see-more list opens it; on other cards hiding it hands it to the list, which
     * drops it.
     */
    public static void showCardMenu(android.app.Activity activity, final Object data, final app.gallery.GalleryCallback adapter) {
        if (data instanceof com.melvodex.postlib.model.Topic) {
            com.melvodex.postlib.model.Topic topic = (com.melvodex.postlib.model.Topic) data;
            // The menu is built on the forum whose id the topic carries, looked up in ForumCache,
            // and gets the topic's forum name to show.
            app.feed.card.FeedCardMenu menu = new app.feed.card.FeedCardMenu(activity,
                    app.forum.cache.ForumCache.InstanceHolder.INSTANCE.getForumByIdString(topic.getMelvodexForumId()));
            menu.forumName = topic.getMelvodexForumName();
            menu.bindTopic(topic, adapter, topic.isForumFeedTopic());
            // The return keeps topic cards from also getting the generic hide dialog below.
            return;
        }
        // The single item passes the card's data to the callback's onSelected. Cancelling the
        // dialog calls onCancel, so the callback hears of both outcomes.
        new android.app.AlertDialog.Builder(activity)
                .setItems(new CharSequence[]{activity.getString(com.melvodex.iap.R.string.showless)},
                        (dialog, which) -> adapter.onSelected(data))
                .setOnCancelListener(dialog -> adapter.onCancel())
                .show();
    }
}
