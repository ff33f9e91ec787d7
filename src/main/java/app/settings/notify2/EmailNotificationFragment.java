/*
 * Builds a notification-preferences screen in code and sends each change to the server. The screen
 * has one category holding four email checkboxes. onActivityCreated must run first: it themes the
 * host, sets the action bar, creates the checkboxes with this fragment as their change listener,
 * and caches the activity that onPreferenceChange later uses. A change is turned into 1 or 0 and
 * mapped from the checkbox key to a setting name. BlogUrlBuilder then builds a URL from these, and
 * AppUtils requests it with no callback.
 */
package app.settings.notify2;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import app.forum.cache.AppUtils;
import app.forum.follow.ThemeStyler;
import app.network.request.BlogUrlBuilder;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.melvodex.iap.R;

@Deprecated
public class EmailNotificationFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener{

    public PreferenceScreen preferenceScreen;
    public AppCompatActivity activity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ThemeStyler.applyActivityTheme(getActivity());
        super.onActivityCreated(savedInstanceState);
        // onPreferenceChange builds its request with this field, so it is only set once this
        // method has run.
        activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle(activity.getResources().getString(R.string.email_notification_setting));
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The screen starts empty and only replaces the fragment's screen at setPreferenceScreen,
        // after all checkboxes are added.
        preferenceScreen = getPreferenceManager().createPreferenceScreen(activity);

        PreferenceCategory preferenceCategory = new PreferenceCategory(activity);
        preferenceCategory.setTitle(activity.getString(R.string.settings_melvodex_notifications).toUpperCase());
        preferenceScreen.addPreference(preferenceCategory);

        CheckBoxPreference emialnews = new CheckBoxPreference(activity);
        // This key and the three below are compared verbatim in onPreferenceChange; changing one
        // here without the same change there sends its toggle under the EmailNotification setting.
        emialnews.setKey("emailnotifications_emailnews");
        emialnews.setTitle(activity.getString(R.string.email_notification_setting_announcements_newsletters_title));
        emialnews.setSummary(activity.getString(R.string.email_notification_setting_announcements_newsletters_message));
        // The default of true only takes effect while no value has been stored under this key.
        emialnews.setDefaultValue(true);
        // All four checkboxes share this fragment as listener, so onPreferenceChange tells them
        // apart by key.
        emialnews.setOnPreferenceChangeListener(this);
        preferenceCategory.addPreference(emialnews);

        CheckBoxPreference emialfeed = new CheckBoxPreference(activity);
        // The key is spelled "emialfeed" here, and onPreferenceChange tests that same spelling.
        emialfeed.setKey("emailnotifications_emialfeed");
        emialfeed.setTitle(activity.getString(R.string.email_notification_setting_feed_updates_title));
        emialfeed.setSummary(activity.getString(R.string.email_notification_setting_feed_updates_message));
        emialfeed.setDefaultValue(true);
        emialfeed.setOnPreferenceChangeListener(this);
        preferenceCategory.addPreference(emialfeed);

        CheckBoxPreference emialrecommend = new CheckBoxPreference(activity);
        emialrecommend.setKey("emailnotifications_emailrecommend");
        emialrecommend.setTitle(activity.getString(R.string.email_notification_setting_personalized_forum_recommendations_title));
        emialrecommend.setSummary(activity.getString(R.string.email_notification_setting_personalized_forum_recommendations_message));
        emialrecommend.setDefaultValue(true);
        emialrecommend.setOnPreferenceChangeListener(this);
        preferenceCategory.addPreference(emialrecommend);

        CheckBoxPreference emailnotification = new CheckBoxPreference(activity);
        emailnotification.setKey("emailnotifications_emailnotification");
        emailnotification.setTitle(activity.getString(R.string.email_notification_setting_member_notifications_title));
        emailnotification.setSummary(activity.getString(R.string.email_notification_setting_member_notifications_message));
        emailnotification.setDefaultValue(true);
        emailnotification.setOnPreferenceChangeListener(this);
        preferenceCategory.addPreference(emailnotification);

        setPreferenceScreen(preferenceScreen);

    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        // Checkbox values arrive as Boolean: checked becomes 1 and unchecked 0.
        int value = (boolean) newValue ? 1 : 0;
        // Every branch below replaces this initial value; a key not matched by the first three
        // tests ends up as "EmailNotification".
        String urlType = "EmailNews";
        if ("emailnotifications_emailnews".equals(key)) {
            urlType = "EmailNews";
        } else if ("emailnotifications_emialfeed".equals(key)) {
            urlType = "EmailFeed";
        } else if ("emailnotifications_emailrecommend".equals(key)) {
            urlType = "EmailRecommend";
        } else {
            urlType = "EmailNotification";
        }
        // Example: unchecking the feed box builds the URL from setting name "EmailFeed" and value
        // 0.
        String url = BlogUrlBuilder.buildSettingUrl(activity, urlType, value);
        AppUtils.requestAjaxAction(activity, url, null);
        // Returning true lets the checkbox keep and store its new state, whatever the request's
        // outcome.
        return true;
    }
}
