/*
 * Preference change listener that sends the "AF_LIKE" setting through the owner fragment's
 * pushHelper, as 1 for true and 0 for false.
 */
package app.settings.notify2;

import android.preference.Preference;

public final class AfLikeChangeListener implements Preference.OnPreferenceChangeListener {
    public final NotificationSettingsFragment owner;

    public AfLikeChangeListener(NotificationSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        NotificationSettingsFragment owner = this.owner;
        int value = ((Boolean) obj).booleanValue() ? 1 : 0;
        owner.pushHelper.updateSetting("AF_LIKE", value);
        // Returning true lets the preference keep the new value.
        return true;
    }
}
