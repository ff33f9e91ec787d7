/*
 * Sends the ShowUserAvatar setting when its preference changes. The new Boolean becomes 1 or 0,
 * BlogUrlBuilder builds a setting URL for the host's activity, and AppUtils.requestAjaxAction
 * sends it.
 */
package app.settings.notify2;

import android.preference.Preference;

import app.forum.cache.AppUtils;
import app.network.request.BlogUrlBuilder;

public final class AvatarPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    public final MainSettingsFragment host;

    public AvatarPreferenceChangeListener(MainSettingsFragment mainSettingsFragment) {
        this.host = mainSettingsFragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        MainSettingsFragment host = this.host;
        String url = BlogUrlBuilder.buildSettingUrl(host.activity, "ShowUserAvatar", ((Boolean) obj).booleanValue() ? 1 : 0);
        AppUtils.requestAjaxAction(host.activity, url, null);
        // The preference keeps the change whatever the request's outcome.
        return true;
    }
}
