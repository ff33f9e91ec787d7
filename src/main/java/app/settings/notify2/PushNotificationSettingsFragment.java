/*
 * Builds a per-forum push notification settings screen and keeps its checkboxes in step with local
 * SharedPreferences, the server and, on Android O and later, the system notification channels.
 * onActivityCreated reads the forum from the launching intent, sets up shared helpers, and adds
 * either one blog/forum checkbox (site type 3) or the message and subscription checkboxes. Changes
 * that reach PushPreferenceChangeListener are stored under the forum-prefixed key and sent to the
 * server. On O and later the message and subscription checkboxes instead open their channel's
 * system settings when clicked. onResume re-reads system notification state and re-syncs the
 * checkboxes, and onStop hands pushSettings to the saver.
 */
package app.settings.notify2;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import app.forum.follow.ForumHelper;
import app.forum.tasks.PushSettingsManager;
import app.forum.tasks.PushSettingsSaver;
import app.status.PushSettingsModel;
import app.forum.cache.ForumCache;
import app.cache2.PrefsUtil;
import app.util.SettingsUtil;
import app.util.ValueConverter;
import app.push.notification.NotificationChannels;
import app.text.StringHelper;

import com.syledor.tapatalkpro.push.PushChannel;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.iap.R;

@Deprecated
public class PushNotificationSettingsFragment extends PreferenceFragment {

    /**
     * Its site type decides which checkboxes exist: 3 gets the single blog/forum checkbox, any
     * other type gets the message and subscription ones. The listener and updateCategoriesEnabled
     * read the site type on every call.
     */
    public MelvodexForum forum;
    public PreferenceCategory topCategory, bottomCategory, blogCategory;
    public PreferenceCategory otherCategory, alsoCategory;
    public PreferenceScreen screen;
    public CheckBoxPreference pmPreference, likePreference, quotePreference, mentionPreference;
    public CheckBoxPreference subscribedPreference;
    public CheckBoxPreference newTopicPreference, blogPreference;
    /**
     * Static, so every instance shares the last forum id set in onActivityCreated. It prefixes
     * every per-forum key, e.g. forum 42 gives "42pushsetting_pm".
     */
    public static int forumId;
    public AppCompatActivity activity;
    /**
     * Created in onActivityCreated and used in onStop to save pushSettings for forumId and userId.
     */
    public PushSettingsSaver saver;
    /**
     * Sends one setting per change from PushPreferenceChangeListener. It is created at the end of
     * onActivityCreated, before the screen can deliver any user change to the listener.
     */
    public PushSettingsManager settingsApi;
    /**
     * Every write to it in PushPreferenceChangeListener is guarded by a null check, so a change
     * still reaches SharedPreferences and the server when no model is set.
     */
    public PushSettingsModel pushSettings;
    public SwitchPreference masterSwitch;
    public String userId;

    /**
     * Last status worked out by updateCategoriesEnabled: the stored "NotificationForumStatus" int,
     * or 1/0 from "pushsetting_ttid" when that int is missing.
     */
    public int notificationStatus;
    public String defaultText = "";
    public SharedPreferences prefs;
    public NotificationManager notificationManager;

    /**
     * Reads the forum-wide switch "<forumId>pushsetting_forum" from the push settings file,
     * defaulting to true when it was never stored; for forum 42 the key is "42pushsetting_forum".
     * Site type 3 forums write this same key through their blog checkbox.
     */
    public static boolean isForumPushEnabled(Context context,int forumId){
        return  context.getSharedPreferences(ForumHelper.PUSH_SETTINGS_PREFS, Context.MODE_PRIVATE).getBoolean(forumId + "pushsetting_forum", true);
    }

    /**
     * Adds four checkboxes to bottomCategory, so activity, notificationManager, forumId and
     * bottomCategory must already be set. From Android O (API 26) each checkbox shows its
     * notification channel's state, and a click opens the channel's system settings. Below O its
     * default comes from the stored key, its changes go to PushPreferenceChangeListener, and a
     * global "NT_" flag (true when unset) decides whether it can be changed.
     */
    public final void addForumNotificationPreferences(){
        pmPreference = new CheckBoxPreference(activity);
        // The key suffix is what PushPreferenceChangeListener matches with contains(), so renaming
        // it breaks the mapping to pushSettings and to the server name.
        pmPreference.setKey(forumId + "pushsetting_pm");
        pmPreference.setTitle(getString(R.string.pushsetting_sent_me_a_private_message));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StringHelper.setDefaultChannelValue(activity,notificationManager, PushChannel.PM_OR_CONV,pmPreference);
            pmPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    NotificationChannels.Companion.openChannelSettings(activity, PushChannel.PM_OR_CONV);
                    return true;
                }
            });
        } else {
            // The default only applies when the preference has no persisted value yet; it mirrors
            // the forum-prefixed key and treats a missing one as on.
            pmPreference.setDefaultValue(activity.getSharedPreferences(ForumHelper.PUSH_SETTINGS_PREFS, Context.MODE_PRIVATE).getBoolean(forumId + "pushsetting_pm", true));

            pmPreference.setOnPreferenceChangeListener(new PushPreferenceChangeListener());
            pmPreference.setEnabled(PrefsUtil.getBooleanPrefOrTrue(activity, "NT_PM"));
        }

        likePreference = new CheckBoxPreference(activity);
        likePreference.setKey(forumId + "pushsetting_like");
        likePreference.setTitle(getString(R.string.pushsetting_like_or_thanks_my_post));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StringHelper.setDefaultChannelValue(activity,notificationManager, PushChannel.LIKE_OR_THANK,likePreference);
            likePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    NotificationChannels.Companion.openChannelSettings(activity,PushChannel.LIKE_OR_THANK);
                    return true;
                }
            });
        } else {
            likePreference.setDefaultValue(activity.getSharedPreferences(ForumHelper.PUSH_SETTINGS_PREFS, Context.MODE_PRIVATE).getBoolean(forumId + "pushsetting_like", true));

            likePreference.setOnPreferenceChangeListener(new PushPreferenceChangeListener());
            likePreference.setEnabled(PrefsUtil.getBooleanPrefOrTrue(activity, "NT_LIKE"));
        }

        quotePreference = new CheckBoxPreference(activity);
        quotePreference.setKey(forumId + "pushsetting_quote");
        quotePreference.setTitle(getString(R.string.pushsetting_quoted_my_post));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StringHelper.setDefaultChannelValue(activity,notificationManager, PushChannel.QUOTE,quotePreference);
            quotePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    NotificationChannels.Companion.openChannelSettings(activity,PushChannel.QUOTE);
                    return true;
                }
            });
        } else {
            quotePreference.setDefaultValue(activity.getSharedPreferences(ForumHelper.PUSH_SETTINGS_PREFS, Context.MODE_PRIVATE).getBoolean(forumId + "pushsetting_quote", true));

            quotePreference.setOnPreferenceChangeListener(new PushPreferenceChangeListener());
            quotePreference.setEnabled(PrefsUtil.getBooleanPrefOrTrue(activity, "NT_QUOTE"));
        }

        mentionPreference = new CheckBoxPreference(activity);
        // "metion" is spelled this way both in the key and in the listener's contains() check, and
        // stored keys already use it, so both must change together.
        mentionPreference.setKey(forumId + "pushsetting_metion");
        mentionPreference.setTitle(getString(R.string.pushsetting_mentioned_me));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StringHelper.setDefaultChannelValue(activity,notificationManager, PushChannel.MENTION,mentionPreference);
            mentionPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    NotificationChannels.Companion.openChannelSettings(activity,PushChannel.MENTION);
                    return true;
                }
            });
        } else {
            mentionPreference.setDefaultValue(activity.getSharedPreferences(ForumHelper.PUSH_SETTINGS_PREFS, Context.MODE_PRIVATE).getBoolean(forumId + "pushsetting_metion", true));

            mentionPreference.setOnPreferenceChangeListener(new PushPreferenceChangeListener());
            mentionPreference.setEnabled(PrefsUtil.getBooleanPrefOrTrue(activity, "NT_TAG"));
        }

        // The order of these calls is the order the checkboxes appear within the category.
        bottomCategory.addPreference(pmPreference);
        bottomCategory.addPreference(likePreference);
        bottomCategory.addPreference(quotePreference);
        bottomCategory.addPreference(mentionPreference);
    }

    /**
     * Follows the same pattern as addForumNotificationPreferences for the two subscription
     * checkboxes, which go to topCategory. It needs topCategory, activity and notificationManager
     * set first.
     */
    public void addSubscriptionPreferences(){
        subscribedPreference = new CheckBoxPreference(activity);
        subscribedPreference.setKey(forumId + "pushsetting_subscribed");
        subscribedPreference.setTitle(getString(R.string.replied_to_a_topic_i_subscribed));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StringHelper.setDefaultChannelValue(activity,notificationManager, PushChannel.SUBSCRIBE_TOPIC,subscribedPreference);
            subscribedPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    NotificationChannels.Companion.openChannelSettings(activity,PushChannel.SUBSCRIBE_TOPIC);
                    return true;
                }
            });
        } else {
            subscribedPreference.setDefaultValue(activity.getSharedPreferences(ForumHelper.PUSH_SETTINGS_PREFS, Context.MODE_PRIVATE).getBoolean(forumId + "pushsetting_subscribed", true));

            subscribedPreference.setOnPreferenceChangeListener(new PushPreferenceChangeListener());
            subscribedPreference.setEnabled(PrefsUtil.getBooleanPrefOrTrue(activity, "NT_POST"));
        }

        newTopicPreference = new CheckBoxPreference(activity);
        newTopicPreference.setKey(forumId + "pushsetting_newtopic");
        newTopicPreference.setTitle(getString(R.string.posted_to_a_forum_i_subscribed));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StringHelper.setDefaultChannelValue(activity,notificationManager, PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SUBFORUM,newTopicPreference);
            newTopicPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    NotificationChannels.Companion.openChannelSettings(activity,PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SUBFORUM);
                    return true;
                }
            });

        } else {
            newTopicPreference.setDefaultValue(activity.getSharedPreferences(ForumHelper.PUSH_SETTINGS_PREFS, Context.MODE_PRIVATE).getBoolean(forumId + "pushsetting_newtopic", true));

            newTopicPreference.setOnPreferenceChangeListener(new PushPreferenceChangeListener());
            newTopicPreference.setEnabled(PrefsUtil.getBooleanPrefOrTrue(activity, "NT_TOPIC"));
        }

        topCategory.addPreference(subscribedPreference);
        topCategory.addPreference(newTopicPreference);
    }

    /**
     * The only checkbox for site type 3 forums. It has no channel branch, so on every Android
     * version its changes go through PushPreferenceChangeListener.
     */
    public void addBlogPreference(PreferenceCategory category){
        blogPreference = new CheckBoxPreference(activity);
        // Site type 3 uses the forum-wide "pushsetting_forum" key, the one isForumPushEnabled
        // reads, so this checkbox is that forum's master on/off; the listener sends it under the
        // server name "all".
        if(forum.getSiteType() == 3){
            blogPreference.setKey(forumId + "pushsetting_forum");
        }else {
            blogPreference.setKey(forumId + "pushsetting_blog");
        }
        blogPreference.setTitle(getString(R.string.notificationactivity_blog_check));
        // The default reads the key that matches the site type, here looked up through ForumCache
        // by forumId, and is true when that key is unset.
        blogPreference.setDefaultValue(ForumCache.InstanceHolder.INSTANCE.getForumById(forumId).getSiteType() != 3 ?
                activity.getSharedPreferences(ForumHelper.PUSH_SETTINGS_PREFS, Context.MODE_PRIVATE).getBoolean(forumId + "pushsetting_blog", true)
                : activity.getSharedPreferences(ForumHelper.PUSH_SETTINGS_PREFS, Context.MODE_PRIVATE).getBoolean(forumId + "pushsetting_forum", true));
        blogPreference.setOnPreferenceChangeListener(new PushPreferenceChangeListener());

        category.addPreference(blogPreference);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assigned first because every helper, category and checkbox below is built from it.
        activity = (AppCompatActivity) getActivity();
        // SettingsUtil.isDarkMode is true for the light theme, so the light theme gets the light
        // gray background and the dark theme the dark one.
        if (SettingsUtil.isDarkMode(getActivity())) {
            getView().setBackgroundResource(R.color.gray_e8);
        } else {
            getView().setBackgroundResource(R.color.dark_bg_color);
        }
        // Must exist before the add methods run, because on O and later they pass it to
        // StringHelper.setDefaultChannelValue.
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        saver = new PushSettingsSaver(activity);
        // The SharedPreferences that PushPreferenceChangeListener commits each change to.
        prefs = ForumHelper.getPushSettingsPrefs(activity);
        setHasOptionsMenu(true);
        ActionBar supportActionBar = activity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.settings_pushnotifications);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Created from the fragment's PreferenceManager. Categories and checkboxes attach to it
        // before setPreferenceScreen shows it.
        screen = getPreferenceManager().createPreferenceScreen(activity);
        masterSwitch = new SwitchPreference(activity);

        // All categories are created before the forum check because updateCategoriesEnabled sets
        // their enabled state without null checks, except for otherCategory.
        topCategory = new PreferenceCategory(activity);
        blogCategory = new PreferenceCategory(activity);
        alsoCategory = new PreferenceCategory(activity);
        bottomCategory = new PreferenceCategory(activity);

        topCategory.setTitle(getString(R.string.notificationactivity_title_top));
        bottomCategory.setTitle(getString(R.string.notificationactivity_title_bottom));
        blogCategory.setTitle(getString(R.string.notificationactivity_title_blog));
        otherCategory = new PreferenceCategory(activity);
        otherCategory.setTitle(R.string.pushsetting_other_notifcation_selection);
        alsoCategory.setTitle(getString(R.string.setting_also));

        Intent intent = activity.getIntent();
        // If the intent carries no forum, the screen closes, because the forum.getSiteType()
        // calls below need it.
        forum = (MelvodexForum) intent.getSerializableExtra("tapatalkforum");
        if(forum != null) {
            userId = forum.getUserId();
            forumId = forum.getId();
        } else {
            activity.finish();
            return;
        }

        // Runs after forum and forumId are set, because it reads forum.getSiteType() and the
        // forum-wide key. Categories may be disabled here before any checkbox is added to them.
        updateCategoriesEnabled(isForumPushEnabled(activity, forumId));

        // Type 3 forums get only the blog category; every other type gets the message category
        // placed above the subscription category.
        if(forum.getSiteType() == 3){
            // Each category is added to the screen before its checkboxes are created and added, so
            // they join the screen's PreferenceManager.
            screen.addPreference(blogCategory);
            addBlogPreference(blogCategory);
        } else {
            screen.addPreference(bottomCategory);
            addForumNotificationPreferences();

            screen.addPreference(topCategory);
            addSubscriptionPreferences();
        }
        setPreferenceScreen(screen);
        // PushPreferenceChangeListener calls updatePushSetting on this object for every change it
        // handles.
        settingsApi = new PushSettingsManager(activity);
    }

    /**
     * Works out the forum notification status and enables or disables the categories from it and
     * from mainSwitchOn. It needs forum, activity, masterSwitch and the top, bottom and blog
     * categories to be set.
     */
    public final void updateCategoriesEnabled(boolean mainSwitchOn){
        int status = activity.getSharedPreferences(ForumHelper.PUSH_SETTINGS_PREFS, Context.MODE_PRIVATE).getInt("NotificationForumStatus", -1);

        // -1 marks a missing int, so the status falls back to the boolean, which itself defaults
        // to true; e.g. nothing stored at all gives status 1.
        if (status == -1)
            status = activity.getSharedPreferences(ForumHelper.PUSH_SETTINGS_PREFS, Context.MODE_PRIVATE).getBoolean("pushsetting_ttid", true) ? 1 : 0;

        notificationStatus = status;
        // A non-zero status lets mainSwitchOn decide, but only for forums that are not site type
        // 3; for site type 3 the categories keep their current state.
        if (status != 0) {
            if (forum.getSiteType() != 3) {
                if (mainSwitchOn) {
                    topCategory.setEnabled(true);
                    bottomCategory.setEnabled(true);
                    blogCategory.setEnabled(true);
                    if (otherCategory != null)
                        otherCategory.setEnabled(true);
                } else {
                    topCategory.setEnabled(false);
                    bottomCategory.setEnabled(false);
                    blogCategory.setEnabled(false);
                    if (otherCategory != null)
                        otherCategory.setEnabled(false);
                }
            }
        } else {
            // Status 0 wins over mainSwitchOn: the master switch is forced off and locked, and
            // every category is disabled. For example, "pushsetting_ttid" stored as false with no
            // status int gives this result.
            masterSwitch.setChecked(false);
            masterSwitch.setEnabled(false);
            topCategory.setEnabled(false);
            bottomCategory.setEnabled(false);
            blogCategory.setEnabled(false);
            if (otherCategory != null)
                otherCategory.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the app-level system setting each time the screen returns, since it can change
        // outside the app.
        boolean enabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();

        // This runs after onActivityCreated, so for the top and bottom categories the system
        // setting replaces whatever updateCategoriesEnabled chose. blogCategory keeps its earlier
        // state.
        if (bottomCategory != null) bottomCategory.setEnabled(enabled);
        if (topCategory != null) topCategory.setEnabled(enabled);
        String message;
        final String prefName;
        // Each system state has its own tip and its own "already seen" flag, so seeing the enabled
        // tip does not hide the disabled one.
        if (enabled) {
            message = activity.getString(R.string.byo_notification_enabled, "Example Community", "Example Community");
            prefName = "settings_already_see_disable_app_push_tip";
        } else {
            message = activity.getString(R.string.byo_notification_disabled, "Example Community");
            prefName = "settings_already_see_enable_app_push_tip";
        }
        // The tip is shown on every resume until its flag becomes true.
        if(!PrefsUtil.getBooleanPref(activity, prefName, false)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setMessage(message);
            // Setting the flag on dismiss covers both the OK button, which dismisses, and closing
            // the dialog with back or an outside touch.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    PrefsUtil.setBooleanPref(activity, true, prefName);
                }
            });

            dialog.setPositiveButton(R.string.Okay, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
            dialog.create().show();
        }

        //sync
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels can be changed in system settings, which these checkboxes open on click.
            // Each resume therefore copies every channel's current state back into its checkbox.
            if (notificationManager != null) {
                // Only the checkboxes for the forum's site type exist; for site type 3 all six of
                // these are null and skipped.
                if(pmPreference != null)
                    pmPreference.setChecked(NotificationChannels.Companion.isChannelEnabled(activity,notificationManager, PushChannel.PM_OR_CONV));
                if(likePreference != null)
                    likePreference.setChecked(NotificationChannels.Companion.isChannelEnabled(activity,notificationManager, PushChannel.LIKE_OR_THANK));
                if(quotePreference != null)
                    quotePreference.setChecked(NotificationChannels.Companion.isChannelEnabled(activity,notificationManager, PushChannel.QUOTE));
                if(mentionPreference != null)
                    mentionPreference.setChecked(NotificationChannels.Companion.isChannelEnabled(activity,notificationManager, PushChannel.MENTION));
                if(subscribedPreference != null)
                    subscribedPreference.setChecked(NotificationChannels.Companion.isChannelEnabled(activity,notificationManager, PushChannel.SUBSCRIBE_TOPIC));
                if(newTopicPreference != null)
                    newTopicPreference.setChecked(NotificationChannels.Companion.isChannelEnabled(activity,notificationManager, PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SUBFORUM));

                if(forum!=null)
                    NotificationChannels.Companion.syncChannelsForForum(forum,notificationManager);
            }
        }
    }

    /**
     * Hands the pushSettings model to the saver on every stop, in addition to the per-change
     * server updates from PushPreferenceChangeListener.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (saver != null) {
            saver.saveSettings(forumId, userId, pushSettings);
        }
    }

    /**
     * Handles every checkbox change that is not redirected to channel settings. It records the
     * change in pushSettings, commits it to prefs under the full key, then sends it to the server
     * by a short name. As an inner class it reads the fragment's forum, prefs, settingsApi and
     * blogPreference at call time.
     */
    public class PushPreferenceChangeListener implements Preference.OnPreferenceChangeListener{

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String key = preference.getKey();
            // The checkboxes deliver a Boolean as newValue.
            boolean value = (Boolean) newValue;
            int integerValue = ValueConverter.toInteger(value);

            // For site type 3, every key, whatever its suffix, updates field a.
            if(forum.getSiteType() == 3){
                if(pushSettings != null) {
                    pushSettings.a = integerValue;
                }
            }else {
                if (pushSettings != null) {
                    // Keys are matched by suffix with contains() because the forum id is
                    // prepended; "pushsetting_pm" and "pushsetting_conv" both map to b.
                    if (key.contains("pushsetting_pm") || key.contains("pushsetting_conv")) {
                        pushSettings.b = integerValue;
                    } else if (key.contains("pushsetting_like")) {
                        pushSettings.d = integerValue;
                    } else if (key.contains("pushsetting_quote")) {
                        pushSettings.e = integerValue;
                    } else if (key.contains("pushsetting_metion")) {
                        pushSettings.f = integerValue;
                    } else if (key.contains("pushsetting_subscribed")) {
                        pushSettings.c = integerValue;
                    } else if (key.contains("pushsetting_newtopic")) {
                        pushSettings.g = integerValue;
                    } else if (key.contains("pushsetting_blog")) {
                        pushSettings.h = integerValue;
                    }
                }
            }
            // "pushsetting_sub_blog" works inversely. Checking it (1) sets i to 0, clears h for
            // site type 2 or a otherwise, and unchecks blogPreference; unchecking it sets those
            // back to 1 and checks blogPreference.
            if (pushSettings != null && key.contains("pushsetting_sub_blog")) {
                if (integerValue == 1) {
                    pushSettings.i = 0;
                    if(forum.getSiteType() == 2) {
                        pushSettings.h = 0;
                    }else{
                        pushSettings.a = 0;
                    }
                    blogPreference.setChecked(false);
                } else {
                    pushSettings.i = 1;
                    if(forum.getSiteType() == 2) {
                        pushSettings.h = 1;
                    }else{
                        pushSettings.a = 1;
                    }
                    blogPreference.setChecked(true);
                }
            }

            // commit() writes synchronously, so the stored value is in place before the server
            // call below.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.commit();

            // The names are the ones the server's settings use ("all" is the site type 3 forum
            // key); an unknown key gets an empty name and is not sent.
            String keyName = "";
            if (key.contains("pushsetting_pm") || key.contains("pushsetting_conv")) {
                keyName = "pm";
            } else if (key.contains("pushsetting_like")) {
                keyName = "thank";
            } else if (key.contains("pushsetting_quote")) {
                keyName = "quote";
            } else if (key.contains("pushsetting_metion")) {
                keyName = "tag";
            } else if (key.contains("pushsetting_subscribed")) {
                keyName = "sub";
            } else if (key.contains("pushsetting_newtopic")) {
                keyName = "newtopic";
            } else if (key.contains("pushsetting_blog")) {
                keyName = "blog";
            } else if (key.contains("pushsetting_forum")) {
                keyName = "all";
            }
            // Sent with userId and the converted int; for example, a change to key
            // "42pushsetting_like" goes out under the name "thank".
            settingsApi.updatePushSetting(userId, keyName, integerValue);

            // Returning true lets the checkbox keep the new value.
            return true;
        }
    }
}
