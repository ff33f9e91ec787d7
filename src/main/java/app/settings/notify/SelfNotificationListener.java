/*
 * Sends the self-notification checkbox change to the server. The Boolean becomes 1 or 0 and is put
 * into a setting URL under the SelfNotification key, using the fragment's activity. The request is
 * made with no callback. Returning true keeps the checkbox value whatever the request's outcome.
 */
package app.settings.notify;

import android.preference.Preference;

import app.forum.cache.AppUtils;
import app.network.request.BlogUrlBuilder;

public class SelfNotificationListener implements Preference.OnPreferenceChangeListener {

    public final NotificationSettingsFragment fragment;

    public SelfNotificationListener(final NotificationSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object object) {
        final int value = (Boolean) object? 1:0;
        final String url = BlogUrlBuilder.buildSettingUrl(fragment.activity, "SelfNotification", value);
        AppUtils.requestAjaxAction(fragment.activity, url, null);
        return true;
    }
}
