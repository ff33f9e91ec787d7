/*
 * Builds the invitation-message settings screen in code once the activity exists. It sets the
 * action bar title, then adds two categories, each holding an EditTextPreference backed by default
 * SharedPreferences under "key_invite_title" and "key_invite_content". Each editor shows its
 * stored text as its summary and falls back to a string resource when nothing is stored. Each also
 * gets a change listener that updates the summary and hides the keyboard.
 */
package app.settings.notify2;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.toolbar.BaseToolbarActivity;

import com.melvodex.iap.R;

public class InviteSettingsFragment extends PreferenceFragment {
    /**
     * Declared as AppCompatActivity, but onActivityCreated always fills it from a
     * BaseToolbarActivity cast.
     */
    public androidx.appcompat.app.AppCompatActivity activity;
    public PreferenceScreen screen;
    public PreferenceCategory inviteTitleCategory;
    public PreferenceCategory inviteContentCategory;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getActivity must return a BaseToolbarActivity or this cast throws; a null activity
        // returns early, and no screen is built.
        activity = (BaseToolbarActivity) getActivity();
        if (activity != null) {
            androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
            // Without an action bar only the title step is skipped, and the screen is still built.
            if (actionBar != null) {
                actionBar.setTitle(activity.getResources().getString(R.string.social_setting_item_invitation_message));
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        } else {
            return;
        }

        // A fresh screen replaces the old one on every call, but the categories are only created
        // while their fields are null.
        screen = getPreferenceManager().createPreferenceScreen(activity);
        setPreferenceScreen(screen);
        // The null check keeps a second call from building a duplicate title category; if the fields
        // survive, the existing categories are added to the new screen.
        if (inviteTitleCategory == null) {
            inviteTitleCategory = new PreferenceCategory(activity);
            inviteTitleCategory.setTitle(activity.getString(R.string.social_setting_customize_invitation_title));
            screen.addPreference(inviteTitleCategory);
            EditTextPreference editTextPreference = new EditTextPreference(activity);
            String defaultTitle = activity.getString(R.string.auto_invite_when_follow_title);
            // Reads the saved title, or the resource default when none is saved yet.
            String title = PreferenceManager.getDefaultSharedPreferences(activity).getString("key_invite_title", defaultTitle);
            editTextPreference.setSummary(title);
            editTextPreference.setKey("key_invite_title");
            // The current text also becomes the default value, so the editor starts from the same
            // text the summary shows.
            editTextPreference.setDefaultValue(title);
            // NoopTitleFilter accepts every edit as typed, so the LengthFilter alone caps the
            // title at 10000 characters. This array replaces any filters the EditText already had.
            editTextPreference.getEditText().setFilters(
                    new InputFilter[]{new NoopTitleFilter(this), new InputFilter.LengthFilter(10000)});
            // The listener only updates the summary and returns true, so the preference itself
            // persists the new text under its key.
            editTextPreference.setOnPreferenceChangeListener(new InviteTitleChangeListener(this));
            inviteTitleCategory.addPreference(editTextPreference);
        } else {
            screen.addPreference(inviteTitleCategory);
        }

        if (inviteContentCategory == null) {
            inviteContentCategory = new PreferenceCategory(activity);
            inviteContentCategory.setTitle(activity.getString(R.string.social_setting_customize_invitation_content));
            screen.addPreference(inviteContentCategory);
            EditTextPreference createTopicEditPreference2 = new EditTextPreference(activity);
            String defaultInviteContent = activity.getString(R.string.auto_invite_when_follow_content_from_profile);
            // Same pattern as the title: the saved content, or the resource default, becomes both
            // the summary and the default value.
            String content = PreferenceManager.getDefaultSharedPreferences(activity).getString("key_invite_content", defaultInviteContent);
            createTopicEditPreference2.setSummary(content);
            createTopicEditPreference2.setKey("key_invite_content");
            createTopicEditPreference2.setDefaultValue(content);
            // Content is capped at 10000 characters in the same way.
            createTopicEditPreference2.getEditText().setFilters(new InputFilter[]{new NoopContentFilter(this), new InputFilter.LengthFilter(10000)});
            createTopicEditPreference2.setOnPreferenceChangeListener(new InviteContentChangeListener(this));
            inviteContentCategory.addPreference(createTopicEditPreference2);
        } else {
            screen.addPreference(inviteContentCategory);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only delegates, so the view is the standard PreferenceFragment list.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
