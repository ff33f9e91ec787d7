/*
 * Builds the signature settings screen in code once the host activity exists. It first points the
 * preference manager at the signature preference file, then sets up the toolbar, then adds a
 * master switch and a category that holds one row per cached forum. The stored switch value
 * decides whether the forum category starts enabled. Each forum row starts the advanced settings
 * activity with that forum's id and a fixed channel extra, so the rows themselves keep no state.
 */
package app.settings.notify2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.iap.R;

import java.util.ArrayList;

import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.forum.follow.ForumHelper;
import app.forum.follow.ThemeStyler;
import app.toolbar.BaseToolbarActivity;

/**
 * Signature screen: a master switch and one row per forum opening its signature settings.
 */
public class SignatureForumListFragment extends PreferenceFragment {

    /**
     * Filled by casting getActivity(), so the fragment only works inside a BaseToolbarActivity;
     * any other host throws ClassCastException at that cast.
     */
    public BaseToolbarActivity activity;

    public PreferenceScreen preferenceScreen;
    /**
     * Public so that code holding this fragment can reach the forum rows. The switch listener is
     * built with this fragment, so it can reach the category through this field.
     */
    public PreferenceCategory signatureCategory;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The theme is applied before the superclass call and before any preference view is built,
        // so every row built below is created after the theme is set.
        ThemeStyler.applyActivityTheme(getActivity());
        super.onActivityCreated(savedInstanceState);
        PreferenceManager preferenceManager = getPreferenceManager();
        // Rows on this screen read and write the private "sig_prefs" file rather than the default
        // preferences.
        preferenceManager.setSharedPreferencesName(ForumHelper.SIGNATURE_PREFS);
        preferenceManager.setSharedPreferencesMode(Context.MODE_PRIVATE);

        activity = (BaseToolbarActivity) getActivity();
        androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
        // Without a support action bar the spinner, back arrow and title are all left as they
        // were.
        if (actionBar != null) {
            activity.hideSpinner();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setSubtitle(null);
            actionBar.setTitle(R.string.settings_signature);
        }

        // The root screen is created from the same manager whose file name and mode were just set,
        // so every row added to it reads and writes that file.
        preferenceScreen = getPreferenceManager().createPreferenceScreen(activity);
        setPreferenceScreen(preferenceScreen);

        signatureCategory = new PreferenceCategory(activity);
        signatureCategory.setTitle(R.string.forums);

        // master toggle
        SwitchPreference mainSwitch = new SwitchPreference(activity);
        mainSwitch.setTitle(R.string.settings_signature);
        // The same key is read from the signature preferences just below, so the switch and the
        // initial enabled state of the category follow one stored entry.
        mainSwitch.setKey("main_switch");
        SharedPreferences signaturePrefs = ForumHelper.getSignaturePrefs(activity);
        // Missing key reads as true, so signatures start enabled.
        boolean jump = signaturePrefs.getBoolean("main_switch", true);
        // As a default, this value only shows when the switch finds no value already persisted
        // under its key.
        mainSwitch.setDefaultValue(jump);
        // The forum list follows the master switch at creation; later changes go through
        // SignatureSwitchListener.
        signatureCategory.setEnabled(jump);
        mainSwitch.setOnPreferenceChangeListener(new SignatureSwitchListener(this));
        preferenceScreen.addPreference(mainSwitch);

        // forum list
        preferenceScreen.addPreference(signatureCategory);

        ForumCache forumCache = ForumCache.InstanceHolder.INSTANCE;
        ArrayList<MelvodexForum> allForums = forumCache.getAllForums(activity);
        // With no forums the category stays empty but still shows its title.
        if (!AppUtils.isEmptyList(allForums)) {
            PreferenceCategory category = signatureCategory;
            for (MelvodexForum forum : allForums) {
                // The rows have no key, so they persist nothing; tapping one starts the intent
                // attached to it.
                Preference entry = new Preference(activity);
                entry.setTitle(forum.getName());
                Intent intent = new Intent(activity, AdvanceSettingActivity.class);
                // Each row carries its forum id so the opened screen edits that forum alone.
                intent.putExtra("melvodex_forum_id", forum.getId());
                intent.putExtra("channel", "signature_setting");
                entry.setIntent(intent);
                category.addPreference(entry);
            }
        }
    }
}
