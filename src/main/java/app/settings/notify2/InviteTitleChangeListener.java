/*
 * Shows the newly entered invitation title as the preference summary, then hides the soft keyboard
 * on a later pass of the message loop.
 */
package app.settings.notify2;

import android.os.Handler;
import android.preference.Preference;

import app.forum.cache.AppUtils;

public class InviteTitleChangeListener implements Preference.OnPreferenceChangeListener {
    public final InviteSettingsFragment fragment;

    public InviteTitleChangeListener(InviteSettingsFragment inviteSettingsFragment) {
        this.fragment = inviteSettingsFragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        preference.setSummary(o.toString());
        // The post runs after this change callback returns; new Handler() uses the calling
        // thread's looper, so that thread must have one.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                AppUtils.hideKeyboard(fragment.getActivity());
            }
        });


        return true;
    }
}
