/*
 * Makes the signature fragment's signatureCategory enabled or disabled to match the new switch
 * value, which must be a Boolean, and returns true so the value is saved.
 */
package app.settings.notify2;

import android.preference.Preference;

public class SignatureSwitchListener implements Preference.OnPreferenceChangeListener {

    public final SignatureForumListFragment fragment;

    public SignatureSwitchListener(SignatureForumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object enabled) {
        fragment.signatureCategory.setEnabled((boolean) enabled);
        return true;
    }
}
