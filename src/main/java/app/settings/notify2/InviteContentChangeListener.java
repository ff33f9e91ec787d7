/*
 * Shows the newly entered invitation content as the preference summary, then hides the soft
 * keyboard on a later pass of the message loop.
 */
package app.settings.notify2;

import android.os.Handler;
import android.preference.Preference;

import app.forum.cache.AppUtils;

public class InviteContentChangeListener implements Preference.OnPreferenceChangeListener {
    public final InviteSettingsFragment fragment;

    public InviteContentChangeListener(InviteSettingsFragment inviteSettingsFragment) {
        fragment = inviteSettingsFragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        preference.setSummary(o.toString());
        // Posting defers the keyboard hide until this change callback has returned; new Handler()
        // binds to the calling thread's looper, so that thread needs one.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                AppUtils.hideKeyboard(fragment.getActivity());
            }
        });

        return true;
    }
}
