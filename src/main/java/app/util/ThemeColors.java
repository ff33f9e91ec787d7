/*
 * Derives toolbar, tab, button, link and icon colors for a ForumPage from the forum's color
 * string. Most methods branch on hasCustomBackground. It is false only for a parsed forum color
 * that differs from three reference resource colors and has an RGB average of at most 187; then
 * colors follow the forum color. Otherwise a fixed set of resource colors is used, chosen further
 * by SettingsUtil.isDarkMode. page.getForumConfig() serves as the Context for resources. Several
 * methods cast page to BaseForumActivity, so the page must be one.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.tabs.TabLayout;
import com.melvodex.base.R;

import java.util.concurrent.TimeUnit;

import app.forum.cache.AppUtils;
import app.toolbar.BaseForumActivity;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ThemeColors {

    public static class ThemeColorsHolder {
        /**
         * Created once, when the holder class is first used; getTitleColor reads this instance
         * directly.
         */
        public static final ThemeColors INSTANCE = new ThemeColors();
    }

    // 标签背景颜色
    public int getTintColor(ForumPage forumPage) {
        if (!hasCustomBackground(forumPage)) {
            return getBaseColor(forumPage);
        } else {
            return AppUtils.getThemeColor(forumPage.getForumConfig());
        }
    }

    /**
     * Black only when the page has a custom background and isDarkMode is true; white in every
     * other case.
     */
    public int getForegroundColor(ForumPage page) {
        if (hasCustomBackground(page)) {
            if (SettingsUtil.isDarkMode((BaseForumActivity) page)) {
                return ContextCompat.getColor((BaseForumActivity) page, R.color.all_black);
            } else {
                return ContextCompat.getColor((BaseForumActivity) page, R.color.all_white);
            }
        } else {
            return ContextCompat.getColor((BaseForumActivity) page, R.color.all_white);
        }
    }

    public StateListDrawable getSelectorDrawable(ForumPage page) {
        return createSelectorDrawable(page, false);
    }

    /**
     * The normal state uses the plain accent. The pressed state blends the accent with 0 at 0.7,
     * and the disabled state blends it with 0xFFFFFF at 0.4, both through AppUtils.blendColors. A
     * StateListDrawable uses the first state set that matches. Here the two enabled entries split
     * on pressed, and the last entry covers disabled views.
     */
    public StateListDrawable createSelectorDrawable(ForumPage page, boolean isCircle) {
        int pressColor = getAccentColor(page);
        int color = getAccentColor(page);
        int disableColor = getAccentColor(page);

        color = AppUtils.blendColors(0, color, 0.7F);
        disableColor = AppUtils.blendColors(0xFFFFFF, disableColor, 0.4f);

        Drawable normal = AppUtils.createButtonDrawable(page.getForumConfig(), pressColor, isCircle);
        Drawable pressed = AppUtils.createButtonDrawable(page.getForumConfig(), color, isCircle);
        Drawable disabled = AppUtils.createButtonDrawable(page.getForumConfig(), disableColor, isCircle);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed}, normal);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, pressed);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        return stateListDrawable;
    }

    /**
     * Every branch overwrites the initial gray. Without a custom background, the forum color is
     * used in both modes, darkened when isBrightColor holds. With one, light mode gives text_black
     * and dark mode gives the gray f8 resource. Example: #808080 averages 128 and is darkened,
     * while #404040 averages 64 and is used unchanged.
     */
    public int getBaseColor(ForumPage page) {
        int base = ContextCompat.getColor(page.getForumConfig(), R.color.background_gray_f8);
        if (!SettingsUtil.isDarkMode(page.getForumConfig())) {
            if (!hasCustomBackground(page)) {
                if (isBrightColor(page)) {
                    base = AppUtils.darkenColor(getCustomColor(page));
                } else {
                    base = getCustomColor(page);
                }
            } else {
                base = ContextCompat.getColor(page.getForumConfig(), R.color.text_black);
            }
        } else {
            if (hasCustomBackground(page)) {
                base = ContextCompat.getColor(page.getForumConfig(), R.color.background_gray_f8);
            } else {
                if (isBrightColor(page)) {
                    base = AppUtils.darkenColor(getCustomColor(page));
                } else {
                    base = getCustomColor(page);
                }
            }
        }
        return base;
    }

    /**
     * Falls back to the gray f8 resource when there is no forum, the color is empty, or
     * Color.parseColor rejects it. hasCustomBackground compares against that same gray, so all
     * such pages count as having a custom background.
     */
    public int getCustomColor(ForumPage page) {
        int base = ContextCompat.getColor(page.getForumConfig(), R.color.background_gray_f8);
        if (page.getForum() != null && !StringUtils.isEmptyString(page.getForum().getColor())) {
            String getColor = page.getForum().getColor();
            try {
                base = Color.parseColor(getColor);
            } catch (Exception ignored) {
            }
        }
        return base;
    }

    /**
     * The fill is getTintColor, and the radius comes from a dimension resource already converted
     * to pixels.
     */
    public GradientDrawable createCornerDrawable(ForumPage page) {
        int base = getTintColor(page);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(base);
        drawable.setCornerRadius(page.getForumConfig().getResources().getDimension(R.dimen.rounded_corner_radius_small));
        return drawable;
    }

    /**
     * Follows the same rule as getForegroundColor: a black tint only for a custom background in
     * dark mode, white otherwise.
     */
    public Drawable getIconDrawable(ForumPage page, int resourceID) {
        Drawable drawable = null;
        if (hasCustomBackground(page)) {
            if (SettingsUtil.isDarkMode((BaseForumActivity) page)) {
                drawable = AppUtils.getBlackTintedDrawable((BaseForumActivity) page, resourceID);
            } else {
                drawable = AppUtils.getWhiteTintedDrawable((BaseForumActivity) page, resourceID);
            }
        } else {
            drawable = AppUtils.getWhiteTintedDrawable((BaseForumActivity) page, resourceID);
        }
        return drawable;
    }

    /**
     * With a custom background, the orange resource is blended with 0 at 0.7, the same blend
     * createSelectorDrawable applies to its pressed state.
     */
    public int getAlternateColor(ForumPage page) {
        int defaultColor;
        if (!hasCustomBackground(page)) {
            defaultColor = getBaseColor(page);
        } else {
            defaultColor = ContextCompat.getColor(page.getForumConfig(), R.color.orange_e064);
            defaultColor = AppUtils.blendColors(0, defaultColor, 0.7F);
        }
        return defaultColor;
    }

    /**
     * With a custom background, links use the blue resource, darkened when isDarkMode is false.
     */
    public int getLinkColor(ForumPage page) {
        int base;
        if (!hasCustomBackground(page)) {
            base = getBaseColor(page);
        } else {
            if (SettingsUtil.isDarkMode(page.getForumConfig())) {
                base = ContextCompat.getColor(page.getForumConfig(), R.color.theme_light_blue_2092f2);
            } else {
                base = ContextCompat.getColor(page.getForumConfig(), R.color.theme_light_blue_2092f2);
                base = AppUtils.darkenColor(base);
            }
        }
        return base;
    }

    /**
     * Also gives the normal shade in createSelectorDrawable, so buttons follow the same choice
     * between forum color and orange.
     */
    public int getAccentColor(ForumPage page) {
        int color;
        if (!hasCustomBackground(page)) {
            color = getBaseColor(page);
        } else {
            color = ContextCompat.getColor(page.getForumConfig(), R.color.orange_e064);
        }

        return color;
    }

    /**
     * Accepts any Context. A ForumPage gets black with a custom background and white without one;
     * any other context gets black.
     */
    public int getTitleColor(Context context) {
        int base;
        if (context instanceof ForumPage) {
            if (ThemeColors.ThemeColorsHolder.INSTANCE.hasCustomBackground((ForumPage) context)) {
                base = ContextCompat.getColor(context, R.color.all_black);
            } else {
                base = ContextCompat.getColor(context, R.color.all_white);
            }
        } else {
            base = ContextCompat.getColor(context, R.color.all_black);
        }
        return base;
    }

    /**
     * Without a custom background, white at alpha 0x99 (153 of 255) is laid over the base color,
     * giving a lighter shade of it.
     */
    public int getSubtitleColor(ForumPage page) {
        int base;
        if (!hasCustomBackground(page)) {
            int color = 0x99FFFFFF;
            int customColor = getBaseColor(page);
            base = ColorUtils.compositeColors(color, customColor);
        } else {
            base = ContextCompat.getColor((BaseForumActivity) page, R.color.text_gray_a8);
        }
        return base;
    }

    /**
     * The tab methods share one split: without a custom background, white for the tab and selected
     * text and a dedicated unselected color; with one, orange and gray.
     */
    public int getTabColor(ForumPage page) {
        int base;
        if (!hasCustomBackground(page)) {
            base = ContextCompat.getColor((BaseForumActivity) page, R.color.all_white);
        } else {
            base = ContextCompat.getColor((BaseForumActivity) page, R.color.orange_e064);
        }
        return base;
    }

    public int getTabTextColor(ForumPage page) {
        int base;
        if (hasCustomBackground(page)) {
            base = ContextCompat.getColor(page.getForumConfig(), R.color.text_gray_99);
        } else {
            base = ContextCompat.getColor(page.getForumConfig(), R.color.text_tab_unselect_color);
        }
        return base;
    }

    public int getTabSelectedColor(ForumPage page) {
        int base;
        if (hasCustomBackground(page)) {
            base = ContextCompat.getColor(page.getForumConfig(), R.color.orange_e064);
        } else {
            base = ContextCompat.getColor(page.getForumConfig(), R.color.all_white);
        }
        return base;
    }

    /**
     * Each getCustomColor call parses the color string again, and the average uses integer
     * division. Example: "#3366CC" gives (51 + 102 + 204) / 3 = 119, which is within 187, so the
     * result is false unless the color equals a reference color. "#C0C0C0" averages 192 and gives
     * true.
     */
    public boolean hasCustomBackground(ForumPage page) {
        boolean hasCustom = true;
        if (getCustomColor(page) != ContextCompat.getColor(page.getForumConfig(), R.color.background_gray_f8)
                && getCustomColor(page) != ContextCompat.getColor(page.getForumConfig(), R.color.create_color1)
                && getCustomColor(page) != ContextCompat.getColor(page.getForumConfig(), R.color.all_white)
                && (Color.red(getCustomColor(page)) + Color.green(getCustomColor(page)) + Color.blue(getCustomColor(page))) / 3 <= 187) {
            hasCustom = false;
        }
        return hasCustom;
    }

    /**
     * Uses the same integer RGB average as hasCustomBackground, with 125 as the threshold.
     * Example: #3366CC averages 119, so it is not bright and getBaseColor uses it undarkened.
     */
    public final boolean isBrightColor(ForumPage page) {
        int red = Color.red(getCustomColor(page));
        int green = Color.green(getCustomColor(page));
        int blue = Color.blue(getCustomColor(page));
        int brightness;
        brightness = (red + green + blue) / 3;
        return brightness >= 125;
    }

    /**
     * Does nothing when tabLayout is null.
     */
    public void applyTabColors(ForumPage forumPage, TabLayout tabLayout) {
        if (tabLayout != null) {
            tabLayout.setTabTextColors(
                            getTabTextColor(forumPage),
                            getTabSelectedColor(forumPage));
        }
    }

    /**
     * Waits 50 ms and passes through the activity's getTransformer. It then switches to the main
     * thread before touching the view, because delay emits on a background scheduler.
     */
    public void updateToolbarTitleColor(ForumPage page, int id) {
        Observable.just(id).delay(50, TimeUnit.MILLISECONDS)
                .compose(((BaseForumActivity) page).<Integer>getTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Skips silently when the toolbar is missing or the id does not resolve to
                        // a TextView. The title turns black only for a custom background in dark
                        // mode; otherwise it is text_white.
                        if(page.getToolbar() != null){
                            View titleTextView = page.getToolbar().findViewById(id);
                            if (titleTextView instanceof TextView) {
                                if (hasCustomBackground(page)) {
                                    if (SettingsUtil.isDarkMode(page.getForumConfig())) {
                                        ((TextView) titleTextView).setTextColor(ContextCompat.getColor(page.getForumConfig(), R.color.all_black));
                                    } else {
                                        ((TextView) titleTextView).setTextColor(ContextCompat.getColor(page.getForumConfig(), R.color.text_white));
                                    }
                                } else {
                                    ((TextView) titleTextView).setTextColor(ContextCompat.getColor(page.getForumConfig(), R.color.text_white));
                                }
                            }
                        }
                    }
                });
    }
}
