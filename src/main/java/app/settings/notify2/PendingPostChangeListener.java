package app.settings.notify2;

import android.preference.Preference;

/**
 * Sends the pending-post notification setting to the push helper as 1 or 0.
 */
public final class PendingPostChangeListener implements Preference.OnPreferenceChangeListener {
    public final NotificationSettingsFragment settings;

    /**
     * Constructs instance of {@link PendingPostChangeListener}.
     *
     * @param n The {@link NotificationSettingsFragment} which supplies us with the objects
     *          we require.
     */
    public PendingPostChangeListener(NotificationSettingsFragment n) {
        super();
        settings = n;
    }

    @Override
    public final boolean onPreferenceChange(Preference ignored, Object value) {
        var settings = this.settings;

        settings.pushHelper.updateSetting(
                "NT_PENDING_POST",
                ((boolean) value) ? 1 : 0);
        return true;
    }
}
