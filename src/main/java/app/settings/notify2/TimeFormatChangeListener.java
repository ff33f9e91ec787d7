/*
 * Handles a time format toggle by writing true under the prefernece.default key in the default
 * SharedPreferences. It shows one of two sample summaries and logs a time_format_changed event.
 */
package app.settings.notify2;

import com.melvodex.base.analytics.MelvodexTracker;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.melvodex.iap.R;

import app.forum.cache.AppUtils;

public class TimeFormatChangeListener implements Preference.OnPreferenceChangeListener {
    public final TimeFormatFragment fragment;

    public TimeFormatChangeListener(TimeFormatFragment n) {
        fragment = n;
    }

     @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(fragment.activity).edit();
        editor.putBoolean("prefernece.default", true);
        editor.apply();
        // The stored flag is true whatever the new value is; only the summary depends on it, with
        // true picking sample1 and false picking sample2.
        if ((boolean)newValue == true)
            preference.setSummary(fragment.activity.getString(R.string.SettingsFragment_timeforumat_sample1));
        else
            preference.setSummary(fragment.activity.getString(R.string.SettingsFragment_timeforumat_sample2));
        MelvodexTracker.getInstance().logEvent2("time_format_changed");
        // True lets the preference keep the toggled value.
        return true;
    }
}
