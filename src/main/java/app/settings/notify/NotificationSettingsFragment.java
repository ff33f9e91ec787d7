/*
 * Builds the notification settings screen in code each time its activity is created. The screen
 * has one category of three auto-follow checkboxes and one category with a self-notification
 * checkbox. Each checkbox starts from the default shared preferences under its own key, falling
 * back to true, and gets a listener that holds this fragment. The auto-follow listeners write
 * through autoFollowSettings, and the self-notification listener sends a request using activity.
 * Both fields are set in onActivityCreated before the checkboxes exist. A click on the
 * customize-message key opens the advanced settings activity.
 */
package app.settings.notify;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.forum.tasks.PushSettingsSaver;
import app.toolbar.BaseToolbarActivity;

import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.melvodex.iap.R;

public class NotificationSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    public static final int defaultMode = 0;
    public PreferenceScreen screen;
    public BaseToolbarActivity activity;
    public PreferenceCategory autoFollowCategory;
    public PreferenceCategory notifyCategory;
    /**
     * Created in onActivityCreated; the three auto-follow listeners call updateSetting on it.
     */
    public PushSettingsSaver autoFollowSettings;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseToolbarActivity) getActivity();
        // With no attached activity nothing is built, and every field stays null.
        if (activity == null) {
            return;
        }

        autoFollowSettings = new PushSettingsSaver(activity);

        //title
        androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.setting_username_auto_subscribe));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // A new screen is built each time, so the categories are cleared and added to it again.
        screen = this.getPreferenceManager().createPreferenceScreen(activity);
        setPreferenceScreen(screen);
        // Resetting both fields makes the null checks below pass, so both categories are created
        // on each new screen.
        autoFollowCategory = null;
        notifyCategory = null;

        // Builds this section on the new screen.
        if (autoFollowCategory == null) {
            autoFollowCategory = new PreferenceCategory(activity);
            autoFollowCategory.setTitle(activity.getString(R.string.auto_subscribe_thread_when_i));
            screen.addPreference(autoFollowCategory);

            CheckBoxPreference AF_TOPIC = new CheckBoxPreference(activity);
            AF_TOPIC.setTitle(activity.getString(R.string.autofollow_setting_posted_a_new_topic));

            SharedPreferences globalSp = PreferenceManager.getDefaultSharedPreferences(activity);
            // The saved value, or true if the key was never saved, becomes the checkbox default.
            boolean recommendation = globalSp.getBoolean("AF_TOPIC", true);

            AF_TOPIC.setKey("AF_TOPIC");
            AF_TOPIC.setDefaultValue(recommendation);
            // The listener reads autoFollowSettings from this fragment at change time, not when it
            // is created.
            AF_TOPIC.setOnPreferenceChangeListener(new AutoFollowTopicListener(this));
            autoFollowCategory.addPreference(AF_TOPIC);

            CheckBoxPreference AF_POST = new CheckBoxPreference(activity);
            AF_POST.setTitle(activity.getString(R.string.autofollow_setting_posted_a_new_reply));

            globalSp = PreferenceManager.getDefaultSharedPreferences(activity);
            recommendation = globalSp.getBoolean("AF_POST", true);

            AF_POST.setKey("AF_POST");
            AF_POST.setDefaultValue(recommendation);
            AF_POST.setOnPreferenceChangeListener(new AutoFollowPostListener(this));
            autoFollowCategory.addPreference(AF_POST);

            CheckBoxPreference AF_LIKE = new CheckBoxPreference(activity);
            AF_LIKE.setTitle(activity.getString(R.string.autofollow_setting_liked_a_post));

            globalSp = PreferenceManager.getDefaultSharedPreferences(activity);
            recommendation = globalSp.getBoolean("AF_LIKE", true);

            AF_LIKE.setKey("AF_LIKE");
            AF_LIKE.setDefaultValue(recommendation);
            AF_LIKE.setOnPreferenceChangeListener(new AutoFollowLikeListener(this));
            autoFollowCategory.addPreference(AF_LIKE);
        }

        if (notifyCategory == null) {
            notifyCategory = new PreferenceCategory(activity);
            notifyCategory.setTitle(activity.getString(R.string.setting_also));
            screen.addPreference(notifyCategory);

            CheckBoxPreference SF = new CheckBoxPreference(activity);
            SF.setKey("SelfNotification");
            SF.setTitle(R.string.add_my_post_to_you);
            // Same pattern as above: the stored SelfNotification value, or true when it is absent.
            SF.setDefaultValue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("SelfNotification", true));
            SF.setOnPreferenceChangeListener(new SelfNotificationListener(this));
            notifyCategory.addPreference(SF);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        // A preference with a null key would make this string switch throw NullPointerException.
        switch (key){
            case "item_click_customize_message":
                Intent intent = new Intent(activity, AdvanceSettingActivity.class);
                intent.putExtra("channel","custiomize_invite_message");
                startActivity(intent);
                break;
        }
        // Returns false for every key, including the one handled above.
        return false;
    }
}
