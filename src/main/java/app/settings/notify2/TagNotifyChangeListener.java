/*
 * Sends each change of a checkbox preference to the fragment's pushHelper as the "NT_TAG" setting,
 * 1 when checked and 0 when not, and accepts the change.
 */
package app.settings.notify2;

import android.preference.Preference;

public final class TagNotifyChangeListener implements Preference.OnPreferenceChangeListener {

    public final NotificationSettingsFragment store;

    public TagNotifyChangeListener(NotificationSettingsFragment store) {
        this.store = store;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        int value = ((Boolean) newValue).booleanValue() ? 1 : 0;
        this.store.pushHelper.updateSetting("NT_TAG", value);
        return true;
    }
}
