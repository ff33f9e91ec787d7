/*
 * Builds a two-checkbox screen for how times are shown. The first checkbox switches 24-hour time.
 * Its summary shows one of two sample strings, chosen from the stored setting through PrefsUtil,
 * while its default follows the device's own 24-hour setting; its changes go to a
 * TimeFormatChangeListener given this fragment. The second, for smart time, defaults to on and
 * gets a NoOpChangeListener. The screen replaces the fragment's screen only after both are added.
 */
package app.settings.notify2;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.format.DateFormat;

import app.forum.follow.ThemeStyler;
import app.cache2.PrefsUtil;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.melvodex.iap.R;

public class TimeFormatFragment extends PreferenceFragment {

    public PreferenceScreen preferenceScreen;
    public AppCompatActivity activity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ThemeStyler.applyActivityTheme(getActivity());
        super.onActivityCreated(savedInstanceState);
        activity = (AppCompatActivity) getActivity();

        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle(activity.getResources().getString(R.string.setting_time_format));
        actionBar.setDisplayHomeAsUpEnabled(true);

        preferenceScreen = getPreferenceManager().createPreferenceScreen(activity);

        CheckBoxPreference showtimeformatPref = new CheckBoxPreference(activity);
        // The setting is stored under this exact spelling, "prefernece.timeformat".
        showtimeformatPref.setKey("prefernece.timeformat");
        showtimeformatPref.setTitle(R.string.settings_show24hourtimeformat);
        // The summary reflects the stored choice at the moment the screen is built, read through
        // PrefsUtil rather than from the system.
        if (PrefsUtil.is24HourFormat(activity))
            showtimeformatPref.setSummary(activity.getString(R.string.SettingsFragment_timeforumat_sample1));
        else
            showtimeformatPref.setSummary(activity.getString(R.string.SettingsFragment_timeforumat_sample2));

        // The system's 24-hour setting serves only as the default while nothing is stored under
        // the key; once a value is stored, that value is used.
        boolean is24Hour = DateFormat.is24HourFormat(activity);
        if (is24Hour) {
            showtimeformatPref.setDefaultValue(true);
        }else {
            showtimeformatPref.setDefaultValue(false);
        }
        showtimeformatPref.setOnPreferenceChangeListener(new TimeFormatChangeListener(this));
        preferenceScreen.addPreference(showtimeformatPref);

        CheckBoxPreference showsmarttimePref = new CheckBoxPreference(activity);
        showsmarttimePref.setKey("settings_showsmarttime");
        showsmarttimePref.setTitle(R.string.settings_showsmarttime);
        // On by default until a value is stored.
        showsmarttimePref.setDefaultValue(true);
        showsmarttimePref.setOnPreferenceChangeListener(new NoOpChangeListener(this));
        preferenceScreen.addPreference(showsmarttimePref);

        setPreferenceScreen(preferenceScreen);
    }

}
