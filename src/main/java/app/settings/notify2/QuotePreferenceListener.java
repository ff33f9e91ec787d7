/*
 * Forwards the quote notification toggle to the owning fragment's push helper as 1 for on and 0
 * for off, and accepts the change by returning true.
 */
package app.settings.notify2;

import android.preference.Preference;

public final class QuotePreferenceListener implements Preference.OnPreferenceChangeListener {

    public final NotificationSettingsFragment owner;

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object value) {
        // The new value must be a Boolean, or the cast throws.
        this.owner.pushHelper.updateSetting("NT_QUOTE", ((Boolean) value).booleanValue() ? 1 : 0);
        return true;
    }

    public QuotePreferenceListener(NotificationSettingsFragment fragment) {
        this.owner = fragment;
    }
}
