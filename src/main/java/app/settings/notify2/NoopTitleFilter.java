/*
 * Accepts every edit unchanged: a null return from filter keeps the typed text, leaving limits to
 * the LengthFilter beside it.
 */
package app.settings.notify2;

import android.text.InputFilter;
import android.text.Spanned;

public class NoopTitleFilter implements InputFilter {
    public NoopTitleFilter(InviteSettingsFragment inviteSettingsFragment) {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return null;
    }
}
