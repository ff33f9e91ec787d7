/*
 * Accepts every edit unchanged, because a null return from filter keeps the typed text, so only
 * the LengthFilter beside it limits input.
 */
package app.settings.notify2;

import android.text.InputFilter;
import android.text.Spanned;

public class NoopContentFilter implements InputFilter {

    public NoopContentFilter(InviteSettingsFragment inviteSettingsFragment) {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return null;
    }
}
