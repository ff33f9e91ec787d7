/*
 * Turns the toggled boolean into a 1 or 0 flag for the ShowContentPreview setting, builds a value
 * from it with BlogUrlBuilder.buildSettingUrl and passes that to AppUtils.requestAjaxAction with a
 * null third argument.
 */
package app.settings.notify2;

import android.preference.Preference;

import app.forum.cache.AppUtils;
import app.network.request.BlogUrlBuilder;

public final class ContentPreviewChangeListener implements Preference.OnPreferenceChangeListener {
    public final MainSettingsFragment fragment;

    public ContentPreviewChangeListener(MainSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference pref, Object newValue) {
        var fragment = this.fragment;

        var value = BlogUrlBuilder.buildSettingUrl(
                fragment.activity,
                "ShowContentPreview",
                ((boolean) newValue) ? 1 : 0);

        AppUtils.requestAjaxAction(fragment.activity, value, null);
        // Returning true lets the preference keep the new value.
        return true;
    }
}
