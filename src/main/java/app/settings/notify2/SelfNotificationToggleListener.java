/*
 * Sends the new state of the self-notification checkbox to the server as setting
 * "SelfNotification", with 1 for on and 0 for off. BlogUrlBuilder builds the URL, and AppUtils
 * requests it without a callback.
 */
package app.settings.notify2;

import android.preference.Preference;

import app.forum.cache.AppUtils;
import app.network.request.BlogUrlBuilder;

public final class SelfNotificationToggleListener implements Preference.OnPreferenceChangeListener {
    public final NotificationSettingsFragment fragment;

    public SelfNotificationToggleListener(NotificationSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        NotificationSettingsFragment fragment = this.fragment;
        boolean booleanValue = (Boolean) obj;
        AppUtils.requestAjaxAction(fragment.activity, BlogUrlBuilder.buildSettingUrl(fragment.activity, "SelfNotification", booleanValue ? 1 : 0), null);
        // The checkbox is allowed to change whether or not the request succeeds.
        return true;
    }
}
