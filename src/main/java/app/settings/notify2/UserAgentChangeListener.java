package app.settings.notify2;

import android.preference.Preference;

import com.syledor.tapatalkpro.activity.R;

public final class UserAgentChangeListener implements Preference.OnPreferenceChangeListener {
    public final MainSettingsFragment.UserAgentPreference preference;
    public final MainSettingsFragment fragment;

    @Override
    public final boolean onPreferenceChange(Preference preference, Object o) {

        // The summary is updated before saving, so an unknown value that fails the array lookup
        // stops the save as well.
        trySetSum(o);

        // Saved under this exact key spelling; readers must use the same string.
        preference.getEditor().putString(
                "prefernece.useragent",
                o + "").apply();


        return true;
    }

    private void trySetSum(Object o) {

        // Maps the chosen value to its display label by index; the value array and
        // R.array.melvodex_useragent must stay the same length and order.
        preference.setSummary(fragment.getResources().getStringArray(R.array.melvodex_useragent)[
                preference.findIndexOfValue((String) o)
                ]);

    }

    public UserAgentChangeListener(MainSettingsFragment fragment, MainSettingsFragment.UserAgentPreference preference) {
        this.fragment = fragment;
        this.preference = preference;
    }
}
