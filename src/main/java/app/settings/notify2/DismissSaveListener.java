/*
 * Marks a dialog as seen: when it is dismissed by any means, PrefsUtil stores true under the given
 * key with the owner fragment's activity.
 */
package app.settings.notify2;

import android.content.DialogInterface;

import app.cache2.PrefsUtil;

public final class DismissSaveListener implements DialogInterface.OnDismissListener {
    public final String key;
    public final PushNotificationSettingsFragment owner;

    public DismissSaveListener(PushNotificationSettingsFragment pushNotificationSettingsFragment, String key) {
        this.owner = pushNotificationSettingsFragment;
        this.key = key;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        PrefsUtil.setBooleanPref(this.owner.activity, true, this.key);
    }
}
