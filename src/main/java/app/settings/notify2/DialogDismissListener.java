/*
 * Whenever the dialog is dismissed, this stores true under the given key through PrefsUtil, with
 * the fragment's activity as context.
 */
package app.settings.notify2;

import android.content.DialogInterface;

import app.cache2.PrefsUtil;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final NotificationSettingsFragment settings;
    public final String key;

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        PrefsUtil.setBooleanPref(settings.activity, true, key);
    }

    public DialogDismissListener(NotificationSettingsFragment settings, String key) {
        this.settings = settings;
        this.key = key;
    }
}
