/*
 * Forwards the new state of the topic notification checkbox to the fragment's pushHelper as
 * setting "NT_TOPIC", with 1 for on and 0 for off, and always accepts the change.
 */
package app.settings.notify2;

import android.preference.Preference;

public final class TopicNotificationListener implements Preference.OnPreferenceChangeListener {
    public final NotificationSettingsFragment fragment;

    public TopicNotificationListener(NotificationSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        NotificationSettingsFragment fragment = this.fragment;
        fragment.pushHelper.updateSetting("NT_TOPIC", ((Boolean) obj).booleanValue() ? 1 : 0);
        return true;
    }
}
