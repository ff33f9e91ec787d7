/*
 * Static helpers that pick colors, drawables, status-bar settings and activity themes from
 * SettingsUtil.isDarkMode or from the ThemeColors accent colors. Each method reads the current
 * setting on every call, and the class keeps no state.
 */
package app.forum.follow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.activity.forum.profile.AvatarPreviewActivity;
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;
import com.syledor.tapatalkpro.view.FloatingActionButton;
import com.syledor.tools.SyledorGalleryActivity;

import app.forum.cache.AppUtils;
import app.toolbar.BaseForumActivity;
import app.util.ErrorLogger;
import app.util.SettingsUtil;
import app.util.ThemeColors;

public class ThemeStyler {

    public static StateListDrawable getSelectorDrawable(Context context, int colorPressed) {
        return AppUtils.createButtonStateList(context, colorPressed, false);
    }
    /**
     * Returns av when dark mode is on and v otherwise.
     */
    public static int pickThemed(Context context, int av, int v) {
        return SettingsUtil.isDarkMode(context) ? av : v;
    }

    /**
     * Gives the same result as pickThemed, with the condition written negated.
     */
    public static int pickThemedInverse(Context context, int av, int v) {
        return !SettingsUtil.isDarkMode(context) ? v : av;
    }

    /**
     * Returns framework color resource IDs, not resolved color values, in a new array on each
     * call.
     */
    public static int[] getLoadingColors() {
        return new int[]{android.R.color.holo_blue_dark, android.R.color.holo_orange_dark, android.R.color.holo_green_dark, android.R.color.holo_red_light};
    }

    public static void setThemedBackground(Activity ctx, View view) {
        view.setBackgroundColor(AppUtils.getValueByDeviceType(ctx, ctx.getResources().getColor(R.color.blue_dff1fa), ctx.getResources().getColor(R.color.background_black_383e43)));
    }

    /**
     * Dark mode sets all_black; otherwise the text is all_white.
     */
    public static void setCheckBoxTextColor(Activity activity, CheckBox checkBox) {
        if(SettingsUtil.isDarkMode(activity)) {
            checkBox.setTextColor(activity.getResources().getColor(R.color.all_black));
        } else {
            checkBox.setTextColor(activity.getResources().getColor(R.color.all_white));
        }
    }

    public static void setViewBackground(View view, Context context) {
        view.setBackgroundColor(context.getResources().getColor(SettingsUtil.isDarkMode(context) ? R.color.all_white : R.color.black_2nd_bg_dark_1c1c1f));
    }

    /**
     * A BaseForumActivity takes its accent and alternate colors from ThemeColors and passes each
     * pair through AppUtils.getValueByDeviceType, with the pair swapped for the pressed color.
     * Other contexts use the two blue resources in the same way.
     */
    public static void setFabColors(Context context, FloatingActionButton fab) {
        if(context instanceof BaseForumActivity) {
            ThemeColors themeColors = ThemeColors.ThemeColorsHolder.INSTANCE;
            fab.setColorNormal(AppUtils.getValueByDeviceType(context, themeColors.getAccentColor((BaseForumActivity) context), themeColors.getAlternateColor((BaseForumActivity) context)));
            fab.setColorPressed(AppUtils.getValueByDeviceType(context, themeColors.getAlternateColor((BaseForumActivity) context), themeColors.getAccentColor((BaseForumActivity) context)));
            fab.setColorPressed(AppUtils.getValueByDeviceType(context, themeColors.getAlternateColor((BaseForumActivity) context), themeColors.getAccentColor((BaseForumActivity) context)));

        } else {
            fab.setColorNormalResId(AppUtils.getValueByDeviceType(context, R.color.theme_light_blue_2092f2, R.color.theme_dark_blue_1a75c2));
            fab.setColorPressedResId(AppUtils.getValueByDeviceType(context, R.color.theme_dark_blue_1a75c2, R.color.theme_light_blue_2092f2));
            fab.setColorPressedResId(AppUtils.getValueByDeviceType(context, R.color.theme_dark_blue_1a75c2, R.color.theme_light_blue_2092f2));
        }

    }

    /**
     * bright selects text_black_3b and otherwise all_white; the text is made bold in both cases.
     */
    public static void setTextColorForTheme(Context context, TextView textView, boolean bright) {
        textView.setTextColor(ContextCompat.getColor(context, bright ? R.color.text_black_3b : R.color.all_white));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * The transparent flag takes priority; otherwise dark mode selects orange_b35 and light mode
     * all_black.
     */
    public static void setStatusBarTheme(Activity context, boolean toolbarColorTransparent) {
        int colorPrimaryDark;
        if (toolbarColorTransparent)
            colorPrimaryDark = Color.TRANSPARENT;
        else
            colorPrimaryDark = SettingsUtil.isDarkMode(context) ? context.getResources().getColor(R.color.orange_b35) : context.getResources().getColor(R.color.all_black);
        context.getWindow().setStatusBarColor(colorPrimaryDark);
    }

    /**
     * Makes the status bar translucent, lays the content out beneath it with
     * SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, and paints the bar gray_40424345.
     */
    public static void setTransparentStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.gray_40424345));
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * In dark mode, the gallery and image-preview activities get TkBlackStyle and all other
     * activities get TkLightStyle; with dark mode off, every activity gets TkBlackStyle. setTheme
     * only affects views inflated afterwards, so this call belongs before the content view is set.
     * Any exception is logged and the activity keeps its current theme.
     */
    public static void applyActivityTheme(Activity activity) {
        try {
            if (SettingsUtil.isDarkMode(activity)) {
                if(activity instanceof SyledorGalleryActivity || activity instanceof AvatarPreviewActivity || activity instanceof PreviewImageActivity) {
                    activity.setTheme(R.style.TkBlackStyle);
                } else {
                    activity.setTheme(R.style.TkLightStyle);
                }
            } else {
                activity.setTheme(R.style.TkBlackStyle);
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }
}
