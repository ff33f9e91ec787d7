/*
 * Builds the unread-handling settings screen in code once the host activity is created: it titles
 * the support action bar, installs an empty PreferenceScreen and adds two rows. A checkbox stores
 * whether read items are removed from the unread tab, which isRemoveReadInUnreadTab reads back
 * with the same false default. A list picks the jump-to-unread behaviour, and its summary shows
 * the label of the chosen entry.
 */
package app.settings.notify2;

import android.content.Context;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.melvodex.iap.R;

import app.cache2.PrefsUtil;

public class UnreadHandlingFragment extends PreferenceFragment {

    public androidx.appcompat.app.AppCompatActivity settingsActivity;
    public PreferenceScreen preferenceScreen;

    /**
     * Uses the same key and false default as the checkbox below, so callers see false until the
     * user first ticks it.
     */
    public static boolean isRemoveReadInUnreadTab(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("editdiscussioncard_removeread_inunreadtab", false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be an AppCompatActivity, both for this cast and for getSupportActionBar.
        settingsActivity = (androidx.appcompat.app.AppCompatActivity) getActivity();
        androidx.appcompat.app.ActionBar actionBar = settingsActivity.getSupportActionBar();
        if (actionBar != null){
            actionBar.setTitle(settingsActivity.getResources().getString(R.string.setting_forum_advance_unread_handling_setting));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (settingsActivity == null) return;
        // The screen is installed before any row is added, so each row joins a live hierarchy as
        // it is added.
        preferenceScreen = getPreferenceManager().createPreferenceScreen(settingsActivity);
        setPreferenceScreen(preferenceScreen);

        // toggles
        CheckBoxPreference namePreference = new CheckBoxPreference(settingsActivity);
        namePreference.setKey("editdiscussioncard_removeread_inunreadtab");
        namePreference.setTitle(R.string.settings_removeread_inunreadtab);
        namePreference.setDefaultValue(false);
        namePreference.setOnPreferenceChangeListener(new NoOpPreferenceChangeListener(this));
        preferenceScreen.addPreference(namePreference);

        // jump to unread
        ListPreference jumpUnread = new ListPreference(settingsActivity);
        // setDefaultValue keeps only the last value given, so the default in effect is the "1" set
        // below.
        jumpUnread.setDefaultValue(settingsActivity.getString(R.string.jump_unread_first_unread));
        jumpUnread.setKey("prefernece.jumpunread");
        jumpUnread.setTitle(R.string.post_jump);
        jumpUnread.setDialogTitle(R.string.post_jump);
        jumpUnread.setEntries(com.syledor.tapatalkpro.activity.R.array.landing_behavior);
        jumpUnread.setEntryValues(com.syledor.tapatalkpro.activity.R.array.landing_behavior_value);
        jumpUnread.setDefaultValue("1");
        // The stored value is set explicitly so getEntry can give the label for the summary at
        // once; a value missing from landing_behavior_value leaves getEntry null.
        jumpUnread.setValue(PrefsUtil.getJumpUnreadPref(settingsActivity));
        jumpUnread.setSummary(jumpUnread.getEntry());
        // The listener is handed the list row itself along with the fragment.
        jumpUnread.setOnPreferenceChangeListener(new ListSummaryUpdater(this, jumpUnread));
        preferenceScreen.addPreference(jumpUnread);
    }
}
