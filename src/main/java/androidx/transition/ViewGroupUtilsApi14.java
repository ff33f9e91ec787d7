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

    private ViewGroupUtilsApi14() {
    }

    // ---- logging: the first argument names the source (its class, or the string itself) ----

    static String tag(Object source) {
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
    public static void t(Object source, String message) {
        Log.e(tag(source), String.valueOf(message));
    }

    /** Logs a debug line. */
    public static void m(Object source, String message) {
        Log.d(tag(source), String.valueOf(message));
    }

    /** Logs an info line. */
    public static void y(Object source, String message) {
        Log.i(tag(source), String.valueOf(message));
    }

    /** Logs a warning. */
    public static void P(Object source, String message) {
        Log.w(tag(source), String.valueOf(message));
    }

    public static void logError(Object source, String message) {
        t(source, message);
    }

    public static void logWarning(Object source, String message) {
        P(source, message);
    }

    public static void logDebug(Object source, String message) {
        m(source, message);
    }

    // ---- lists ----

    /** True when the two lists do not hold the same values, order aside. */
    public static boolean p(List<?> first, List<?> second) {
        return !new HashSet<Object>(first).equals(new HashSet<Object>(second));
    }

    // ---- colours, fonts and texts from the consent configuration ----

    /** True when the colour is light, so dark icons and status bar content go on it. */
    public static boolean u(String color) {
        int c = Color.parseColor(color);
        double luminance = (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)) / 255;
        return luminance > 0.5;
    }

    /** True when the system runs in night mode. */
    public static boolean o(Context context) {
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Sets the font family the configuration names; a blank name keeps the view's font. */
    public static void s(TextView textView, String fontName) {
        if (TextUtils.isEmpty(fontName) || TextUtils.isEmpty(fontName.trim())) {
            return;
        }
        Typeface base = textView.getTypeface();
        textView.setTypeface(Typeface.create(fontName.trim(), base == null ? Typeface.NORMAL : base.getStyle()));
    }

    /** Sets the text colour; a blank colour keeps the view's colour. */
    public static void x(TextView textView, String color) {
        if (!isBlank(color)) {
            textView.setTextColor(Color.parseColor(color));
        }
    }

    /** Sets the colour of a link's text and of its icons. */
    public static void h(TextView textView, String color) {
        if (isBlank(color)) {
            return;
        }
        int c = Color.parseColor(color);
        textView.setTextColor(c);
        textView.setLinkTextColor(c);
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.mutate().setTint(c);
            }
        }
    }

    /** Sets the background colour; a blank colour keeps the background. */
    public static void r(View view, String color) {
        if (!isBlank(color)) {
            view.setBackgroundColor(Color.parseColor(color));
        }
    }

    /** Gives the view a touch ripple in the colour, over its background. */
    public static void e(View view, String color) {
        if (isBlank(color)) {
            return;
        }
        int c = Color.parseColor(color);
        int rippleColor = Color.argb(0x40, Color.red(c), Color.green(c), Color.blue(c));
        Drawable content = view.getBackground();
        Drawable mask = content == null ? new GradientDrawable() : null;
        if (mask != null) {
            ((GradientDrawable) mask).setColor(Color.WHITE);
        }
        view.setBackground(new RippleDrawable(ColorStateList.valueOf(rippleColor), content, mask));
    }

    /** Colours a shape background; a blank colour keeps it. */
    public static void d(GradientDrawable drawable, String color) {
        if (!isBlank(color)) {
            drawable.setColor(Color.parseColor(color));
        }
    }

    /** Raises a button with a shadow, or lays it flat. */
    public static void f(TextView textView, boolean showShadow) {
        float elevation = showShadow
                ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, textView.getResources().getDisplayMetrics())
                : 0f;
        textView.setElevation(elevation);
        if (!showShadow) {
            textView.setStateListAnimator(null);
        }
    }

    /** Sets the start and end icons by resource id; 0 leaves a side empty. */
    public static void g(TextView textView, int start, int end) {
        textView.setCompoundDrawablesWithIntrinsicBounds(start, 0, end, 0);
    }

    /** Sets the start and end icons by their names in the icon map ("no_icon" leaves a side empty). */
    public static void i(TextView textView, String start, String end) {
        g(textView, iconResource(start), iconResource(end));
    }

    static int iconResource(String name) {
        Integer id = UiResourceMaps.INSTANCE.getIconNameResources().get(name);
        return id == null ? 0 : id;
    }

    /** Sets the text when there is one; a null text keeps the view's text. */
    public static void O(TextView textView, String text) {
        if (text != null) {
            textView.setText(text);
        }
    }

    /** Binds a list's header row: the title, and the description as HTML with live links. */
    public static void n(String title, String description, TitleViewHolder holder, String fontName, UiConfig uiConfig) {
        holder.getTitleTv().setText(title);
        holder.getDescriptionTv().setText(HtmlTextConverterKt.fromHtml(description));
        holder.getDescriptionTv().setMovementMethod(LinkMovementMethod.getInstance());
        if (uiConfig != null) {
            x(holder.getTitleTv(), uiConfig.getTabTitleFontColor());
            x(holder.getDescriptionTv(), uiConfig.getParagraphFontColor());
        }
        s(holder.getTitleTv(), fontName);
        s(holder.getDescriptionTv(), fontName);
    }

    /** Binds a group label row with the item's name. */
    public static void l(GroupNameHolder holder, VendorAdapterItem item, String fontName) {
        holder.getGroupNameTv().setText(item.getName());
        holder.getGroupNameTv().setContentDescription(item.getContentDescription());
        UiConfig uiConfig = ConsentConfig.INSTANCE.getUiConfig();
        if (uiConfig != null) {
            x(holder.getGroupNameTv(), uiConfig.getParagraphFontColor());
        }
        s(holder.getGroupNameTv(), fontName);
    }

    /** Binds the footer that explains the starred (IAB) names; a custom vendor's list has none. */
    public static void k(ExplanationViewHolder holder, Context context, String fontName, UiConfig uiConfig, boolean isCustom) {
        TextView text = holder.getExplanationTv();
        text.setVisibility(isCustom ? View.GONE : View.VISIBLE);
        LangLocalization localization = ConsentConfig.INSTANCE.getLangLocalization();
        String explanation = localization == null ? null : localization.getIabExplanation();
        text.setText(context.getString(R.string.star_at_start, explanation == null ? "" : explanation));
        if (uiConfig != null) {
            x(text, uiConfig.getParagraphFontColor());
        }
        s(text, fontName);
    }

    /** Colours a switch for a dark or a light background. */
    public static void j(SwitchCompat switchView, boolean darkMode, Context context) {
        int[][] states = {new int[]{android.R.attr.state_checked}, new int[]{}};
        int thumbOn = darkMode ? Color.parseColor("#8AB4F8") : Color.parseColor("#1A73E8");
        int thumbOff = darkMode ? Color.parseColor("#BDBDBD") : Color.parseColor("#F1F1F1");
        int trackOn = Color.argb(0x80, Color.red(thumbOn), Color.green(thumbOn), Color.blue(thumbOn));
        int trackOff = darkMode ? Color.parseColor("#5F6368") : Color.parseColor("#9E9E9E");
        switchView.setThumbTintList(new ColorStateList(states, new int[]{thumbOn, thumbOff}));
        switchView.setTrackTintList(new ColorStateList(states, new int[]{trackOn, trackOff}));
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ---- units ----

    /** Converts dp to whole pixels. */
    public static int T(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    // ---- Rx view bindings ----

    /** Throws unless called on the main thread (view listeners are set there). */
    public static void D() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called from the main thread. Was: " + Thread.currentThread());
        }
    }

    /** The text of the view each time it changes. */
    public static Observable<CharSequence> l1(TextView textView) {
        return Observable.create(new TextChangeOnSubscribe(textView));
    }

    /**
     * The moderator login asked for when a moderation call answers that the user is not logged in
     * as moderator: the password is sent with login_mod, and a successful login resends the call.
     */
    public static android.app.AlertDialog f0(final android.app.Activity activity, final com.melvodex.base.forum.ForumStatus forumStatus,
            final app.login.CookieRetryListener retryListener) {
        final android.widget.EditText password = new android.widget.EditText(activity);
        password.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return new android.app.AlertDialog.Builder(activity)
                .setTitle(com.melvodex.iap.R.string.ForumMenuAdapter_topic_menu_moderate)
                .setView(password)
                .setNegativeButton(com.melvodex.iap.R.string.cancel, null)
                .setPositiveButton(com.melvodex.iap.R.string.dlg_positive_button, (dialog, which) -> {
                    java.util.ArrayList<Object> args = new java.util.ArrayList<>();
                    args.add(forumStatus.getUserName().getBytes());
                    args.add(password.getText().toString().getBytes());
                    new com.melvodex.base.network.engine.MelvodexEngine(new app.network.request.AbstractEngineListener() {
                        @Override
                        public void onEngineResponse(com.melvodex.base.network.engine.EngineResponse response) {
                            if (response.isSuccess()) {
                                retryListener.retry();
                            }
                        }
                    }, forumStatus, activity, null).call("login_mod", args);
                })
                .create();
    }
}
