/*
 * Builds the push notification settings screen in code as seven preference categories: event
 * notifications in three groups, auto-subscribe options, a self-notification toggle, alert
 * settings with a silent-mode window, and network status. On Android O and later the event
 * checkboxes take their state from notification channels and act through click listeners; on older
 * versions they use shared-preference keys and change listeners. onActivityCreated builds each
 * category once, and onResume re-reads whether app notifications are enabled, greys out the event
 * groups when they are not, shows a one-time tip and refreshes the channel-backed checkboxes.
 * Listener classes get the fragment itself and read its public fields.
 */
package app.settings.notify2;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.syledor.tapatalkpro.push.PushChannel;
import com.melvodex.iap.R;

import app.text.StringHelper;
import app.push.notification.NotificationChannels;
import app.forum.tasks.PushSettingsSaver;
import app.cache2.PrefsUtil;
import app.util.StringUtils;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NotificationSettingsFragment extends PreferenceFragment {
    /**
     * Set in onActivityCreated from the host activity; onResume, which the fragment lifecycle runs
     * after it, and listeners such as RefreshClickListener read it from here.
     */
    public AppCompatActivity activity;
    public PreferenceScreen preferenceScreen;

    /**
     * Each category field doubles as a built flag: its block in onActivityCreated runs only while
     * the field is null, so a second call adds none of its rows twice.
     */
    public PreferenceCategory notifyMeCategory;
    public PreferenceCategory alsoNotifyCategory;
    public PreferenceCategory improveCategory;
    public PreferenceCategory autoFollowCategory;
    public PreferenceCategory selfNotifyCategory;
    public PreferenceCategory alertCategory;
    public PreferenceCategory networkCategory;
    /**
     * The eleven event checkboxes are kept as fields so onResume can reset their checked state
     * from channels; the auto-subscribe, self-notification, sound and vibrate rows are locals and
     * are never refreshed.
     */
    public CheckBoxPreference followPref;
    public CheckBoxPreference pmPref;
    public CheckBoxPreference likePref;
    public CheckBoxPreference quotePref;
    public CheckBoxPreference mentionPref;
    public CheckBoxPreference awardPref;
    public CheckBoxPreference subscribeTopicPref;
    public CheckBoxPreference newTopicPref;
    public CheckBoxPreference newUserPref;
    public CheckBoxPreference pendingUserPref;
    public CheckBoxPreference pendingPostPref;
    /**
     * Shows whether a push token is stored; its summary is set only when the network category is
     * built.
     */
    public Preference pushTokenPref;
    /**
     * Fetched in onActivityCreated; onResume skips the channel refresh and the sync while it is
     * null.
     */
    public NotificationManager notificationManager;

    /**
     * Silent-mode toggle and the two time rows it governs; the rows start enabled only when the
     * toggle is checked at build time.
     */
    public CheckBoxPreference silentModePref;
    public Preference startTimePref;
    public Preference endTimePref;
    /**
     * These three are static, so every instance of the fragment in the process shares them, and
     * onActivityCreated fills only the ones still null. With none set, the defaults give
     * currentTimeText "00:00", silentEndTime "08:00" and silentTimeRange "00:00 ~ 08:00".
     */
    public static  String currentTimeText;
    public static String silentEndTime;
    public static String silentTimeRange;
    /**
     * Captured when the fragment object is created; hourOfDay and minuteOfHour are read from it
     * once at that point and do not move with the clock.
     */
    public Calendar calendar = Calendar.getInstance();
    public int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
    public int minuteOfHour = calendar.get(Calendar.MINUTE);
    public PushSettingsSaver pushHelper;
    /**
     * Formats the instant held by calendar as a 24-hour HH:mm string in the default locale, for
     * example 9:05 pm becomes "21:05"; with calendar left as initialised, that is the time the
     * fragment was created.
     */
    public final String formatTime(){
        Date current = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String c = format.format(current);

        return c;
    }



    /**
     * Categories are added to the screen in a fixed order that sets their order on screen:
     * notify-me, also-notify, improve, auto-subscribe, self-notify, alert, network.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast throws ClassCastException unless the host is an AppCompatActivity, which
        // getSupportActionBar below and the AppCompat dialog in onResume need.
        activity  = (AppCompatActivity) getActivity();
        // Fetched here for the channel helpers below and for the checkbox refresh and sync in
        // onResume.
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        if (activity != null) {
            // Up navigation and the title are set only when the activity has an action bar.
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(activity.getString(R.string.subscriptions_and_notifications));
            }
            // A new saver is made on every call, replacing any earlier one.
            pushHelper = new PushSettingsSaver(activity);


            // The screen is created once and kept, so categories that already exist stay on it
            // when this runs again.
            if (preferenceScreen == null) {
                preferenceScreen = getPreferenceManager().createPreferenceScreen(activity);
                setPreferenceScreen(preferenceScreen);
            }

            // Each of the six checkboxes below follows one pattern: key, title, then a version
            // branch that picks where the initial checked state comes from and which kind of
            // listener handles a toggle, then adding it to the category.
            if (notifyMeCategory == null) {
                notifyMeCategory = new PreferenceCategory(activity);
                notifyMeCategory.setTitle(activity.getString(R.string.pushsetting_notify_me_when_someone));
                // The category joins the screen before its checkboxes are added, because a
                // preference group hands its preference manager to each child as it is added and
                // has none until it is attached itself.
                preferenceScreen.addPreference(notifyMeCategory);

                followPref = new CheckBoxPreference(activity);
                // On versions before O this key is both where the checkbox persists its value and
                // the key passed to setDefaultPreferenceValue, so the two strings must match; the
                // same holds for every checkbox below.
                followPref.setKey("NotificationFollow");
                followPref.setTitle(R.string.follows_me);

                // On Android O and later each checkbox follows its notification channel
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    // Reads the FOLLOW channel through the manager to set the initial check;
                    // onResume repeats this read for every channel each time the screen resumes.
                    StringHelper.setDefaultChannelValue(activity,notificationManager,PushChannel.FOLLOW,followPref);
                    followPref.setOnPreferenceClickListener(new FollowClickListener(this));
                }else {
                    StringHelper.setDefaultPreferenceValue(activity, "NotificationFollow", followPref);
                    followPref.setOnPreferenceChangeListener(new FollowPreferenceChangeListener(this));

                }
                notifyMeCategory.addPreference(followPref);

                pmPref = new CheckBoxPreference(activity);
                pmPref.setKey("NT_PM");
                pmPref.setTitle(R.string.pushsetting_sent_me_a_private_message);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    StringHelper.setDefaultChannelValue(activity,notificationManager,PushChannel.PM_OR_CONV,pmPref);
                    pmPref.setOnPreferenceClickListener(new PmClickListener(this));
                } else {
                    StringHelper.setDefaultPreferenceValue(activity, "NT_PM", pmPref);
                    pmPref.setOnPreferenceChangeListener(new PmPreferenceChangeListener(this));
                }
                notifyMeCategory.addPreference(pmPref);

                likePref = new CheckBoxPreference(activity);
                likePref.setKey("NT_LIKE");
                likePref.setTitle(R.string.pushsetting_like_or_thanks_my_post);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    StringHelper.setDefaultChannelValue(activity,notificationManager,PushChannel.LIKE_OR_THANK,likePref);
                    likePref.setOnPreferenceClickListener(new LikeOrThankClickListener(this));
                } else{
                    StringHelper.setDefaultPreferenceValue(activity, "NT_LIKE", likePref);
                    likePref.setOnPreferenceChangeListener(new LikeChangeListener(this));
                }
                notifyMeCategory.addPreference(likePref);

                quotePref = new CheckBoxPreference(activity);
                quotePref.setKey("NT_QUOTE");
                quotePref.setTitle(R.string.pushsetting_quoted_my_post);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    StringHelper.setDefaultChannelValue(activity,notificationManager,PushChannel.QUOTE,quotePref);
                    quotePref.setOnPreferenceClickListener(new QuotePreferenceClickListener(this));
                } else {
                    StringHelper.setDefaultPreferenceValue(activity, "NT_QUOTE", quotePref);
                    quotePref.setOnPreferenceChangeListener(new QuotePreferenceListener(this));
                }
                notifyMeCategory.addPreference(quotePref);

                mentionPref = new CheckBoxPreference(activity);
                mentionPref.setKey("NT_TAG");
                mentionPref.setTitle(R.string.pushsetting_mentioned_me);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    StringHelper.setDefaultChannelValue(activity,notificationManager,PushChannel.MENTION,mentionPref);
                    mentionPref.setOnPreferenceClickListener(new MentionPreferenceClickListener(this));
                } else {
                    StringHelper.setDefaultPreferenceValue(activity, "NT_TAG", mentionPref);
                    mentionPref.setOnPreferenceChangeListener(new TagNotifyChangeListener(this));
                }

                notifyMeCategory.addPreference(mentionPref);

                awardPref = new CheckBoxPreference(activity);
                awardPref.setKey("NT_AWARD");
                awardPref.setTitle(R.string.pushsetting_gifted_me);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    StringHelper.setDefaultChannelValue(activity,notificationManager,PushChannel.AWARD,awardPref);
                    awardPref.setOnPreferenceClickListener(new AwardPreferenceClickListener(this));
                } else {
                    StringHelper.setDefaultPreferenceValue(activity, "NT_AWARD", awardPref);
                    awardPref.setOnPreferenceChangeListener(new NtAwardPreferenceListener(this));
                }
                notifyMeCategory.addPreference(awardPref);

            }

            // Two checkboxes for activity in subscribed topics and forums, built with the same
            // version branch as the notify-me group.
            if (alsoNotifyCategory == null) {
                alsoNotifyCategory = new PreferenceCategory(activity);
                alsoNotifyCategory.setTitle(activity.getString(R.string.pushsetting_also_notify_me_someone));
                preferenceScreen.addPreference(alsoNotifyCategory);

                subscribeTopicPref = new CheckBoxPreference(activity);
                subscribeTopicPref.setKey("NT_POST");
                subscribeTopicPref.setTitle(R.string.replied_to_a_topic_i_subscribed);
                // The same check as the other categories use.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    StringHelper.setDefaultChannelValue(activity,notificationManager,PushChannel.SUBSCRIBE_TOPIC,subscribeTopicPref);
                    subscribeTopicPref.setOnPreferenceClickListener(new SubscribeTopicClickListener(this));
                } else {
                    StringHelper.setDefaultPreferenceValue(activity, "NT_POST", subscribeTopicPref);
                    subscribeTopicPref.setOnPreferenceChangeListener(new PostPreferenceChangeListener(this));
                }
                alsoNotifyCategory.addPreference(subscribeTopicPref);

                newTopicPref = new CheckBoxPreference(activity);
                newTopicPref.setKey("NT_TOPIC");
                newTopicPref.setTitle(R.string.posted_to_a_forum_i_subscribed);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    StringHelper.setDefaultChannelValue(activity,notificationManager,PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SUBFORUM,newTopicPref);
                    newTopicPref.setOnPreferenceClickListener(new NewTopicClickListener(this));
                }else {
                    StringHelper.setDefaultPreferenceValue(activity, "NT_TOPIC", newTopicPref);
                    newTopicPref.setOnPreferenceChangeListener(new TopicNotificationListener(this));
                }
                alsoNotifyCategory.addPreference(newTopicPref);
            }

            // Three checkboxes for new users, pending users and pending posts or topics; like the
            // two groups above, onResume enables or disables this whole category with the
            // app-level notification switch.
            if (improveCategory == null) {
                improveCategory = new PreferenceCategory(activity);
                improveCategory.setTitle(activity.getString(R.string.push_setting_improve_notification));
                preferenceScreen.addPreference(improveCategory);

                newUserPref = new CheckBoxPreference(activity);
                newUserPref.setKey("NT_NEW_USER");
                newUserPref.setTitle(R.string.push_setting_new_user);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    StringHelper.setDefaultChannelValue(activity,notificationManager,PushChannel.NEW_USER, newUserPref);
                    newUserPref.setOnPreferenceClickListener(new NewUserPreferenceClickListener(this));
                }else {
                    StringHelper.setDefaultPreferenceValue(activity, "NT_NEW_USER", newUserPref);
                    newUserPref.setOnPreferenceChangeListener(new NewUserChangeListener(this));
                }
                improveCategory.addPreference(newUserPref);

                pendingUserPref = new CheckBoxPreference(activity);
                pendingUserPref.setKey("NT_PENDING_USER");
                pendingUserPref.setTitle(R.string.push_setting_pending_user);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    StringHelper.setDefaultChannelValue(activity,notificationManager,PushChannel.PENDING_USER, pendingUserPref);
                    pendingUserPref.setOnPreferenceClickListener(new PendingUserClickListener(this));
                }else {
                    StringHelper.setDefaultPreferenceValue(activity, "NT_PENDING_USER", pendingUserPref);
                    pendingUserPref.setOnPreferenceChangeListener(new PendingUserChangeListener(this));
                }
                improveCategory.addPreference(pendingUserPref);

                pendingPostPref = new CheckBoxPreference(activity);
                pendingPostPref.setKey("NT_PENDING_POST");
                pendingPostPref.setTitle(R.string.push_setting_pending_post);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    StringHelper.setDefaultChannelValue(activity,notificationManager,PushChannel.PENDING_POST_OR_TOPIC, pendingPostPref);
                    pendingPostPref.setOnPreferenceClickListener(new PendingPostClickListener(this));
                }else {
                    StringHelper.setDefaultPreferenceValue(activity, "NT_PENDING_POST", pendingPostPref);
                    pendingPostPref.setOnPreferenceChangeListener(new PendingPostChangeListener(this));
                }
                improveCategory.addPreference(pendingPostPref);

            }


            // The auto-subscribe checkboxes have no version branch: they always use
            // shared-preference keys, whatever the Android version.
            if (autoFollowCategory == null) {
                autoFollowCategory = new PreferenceCategory(activity);
                autoFollowCategory.setTitle(activity.getString(R.string.auto_subscribe_thread_when_i));
                preferenceScreen.addPreference(autoFollowCategory);

                CheckBoxPreference autoFollowTopic = new CheckBoxPreference(activity);
                autoFollowTopic.setTitle(activity.getString(R.string.autofollow_setting_posted_a_new_topic));
                // Reading the stored value and passing it as the default means a missing key gives
                // true: with AF_TOPIC never written, getBoolean returns true and the box shows
                // checked, while a stored false stays false.
                boolean isAutoFollowTopic = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("AF_TOPIC", true);
                autoFollowTopic.setKey("AF_TOPIC");
                autoFollowTopic.setDefaultValue(isAutoFollowTopic);
                OnPreferenceChangeListener onAutoFollowTopicChange =new AfTopicToggleListener(this);
                autoFollowTopic.setOnPreferenceChangeListener(onAutoFollowTopicChange);
                autoFollowCategory.addPreference(autoFollowTopic);

                CheckBoxPreference autoFollowPost = new CheckBoxPreference(activity);
                autoFollowPost.setTitle(activity.getString(R.string.autofollow_setting_posted_a_new_reply));
                boolean isAutoFollowPost = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("AF_POST", true);
                autoFollowPost.setKey("AF_POST");
                autoFollowPost.setDefaultValue(isAutoFollowPost);
                OnPreferenceChangeListener onAutoFollowPostChange = new AutoFollowPostChangeListener(this);
                autoFollowPost.setOnPreferenceChangeListener(onAutoFollowPostChange);
                autoFollowCategory.addPreference(autoFollowPost);
                // Liked-a-post auto-subscribe uses AF_LIKE with the same true fallback as the two
                // rows above.
                CheckBoxPreference autoFollowLike = new CheckBoxPreference(activity);
                autoFollowLike.setTitle(activity.getString(R.string.autofollow_setting_liked_a_post));
                boolean isAutoFollowLike = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("AF_LIKE", true);
                autoFollowLike.setKey("AF_LIKE");
                autoFollowLike.setDefaultValue(isAutoFollowLike);
                OnPreferenceChangeListener onAutoFollowLikeChange = new AfLikeChangeListener(this);
                autoFollowLike.setOnPreferenceChangeListener(onAutoFollowLikeChange);
                autoFollowCategory.addPreference(autoFollowLike);

            }
            // One checkbox under the key SelfNotification, defaulting to true in the same way as
            // the auto-subscribe keys.
            if (selfNotifyCategory == null) {
                selfNotifyCategory = new PreferenceCategory(activity);
                selfNotifyCategory.setTitle(activity.getString(R.string.setting_also));
                preferenceScreen.addPreference(selfNotifyCategory);


                CheckBoxPreference selfNotificationPref = new CheckBoxPreference(activity);
                selfNotificationPref.setKey("SelfNotification");
                selfNotificationPref.setTitle(R.string.add_my_post_to_you);
                boolean stValue = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("SelfNotification", true);
                selfNotificationPref.setDefaultValue(stValue);
                OnPreferenceChangeListener selfNotificationListener = new SelfNotificationToggleListener(this);
                selfNotificationPref.setOnPreferenceChangeListener(selfNotificationListener);
                selfNotifyCategory.addPreference(selfNotificationPref);
            }

            // Sound and vibrate rows depend on the version; the silent-mode toggle and its start
            // and end time rows follow on every version.
            if (alertCategory == null) {
                alertCategory = new PreferenceCategory(activity);
                alertCategory.setTitle(activity.getString(R.string.alert_settings));
                preferenceScreen.addPreference(alertCategory);

                // On O and later, sound and vibrate are plain rows with no key or stored value,
                // handled only by click listeners; older versions get a keyed checkbox and a list
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Preference soundPreference = new Preference(activity);
                    soundPreference.setTitle(R.string.push_sound);
                    soundPreference.setOnPreferenceClickListener(new PrimaryActionClickListener(this));
                    alertCategory.addPreference(soundPreference);
                }else {
                    CheckBoxPreference soundPref = new CheckBoxPreference(activity);
                    soundPref.setKey("NT_SOUND");
                    soundPref.setTitle(R.string.push_sound);
                    // Checked when NT_SOUND has never been stored.
                    soundPref.setDefaultValue(true);
                    OnPreferenceChangeListener soundListener = new SoundChangeListener(this);
                    soundPref.setOnPreferenceChangeListener(soundListener);
                    alertCategory.addPreference(soundPref);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Preference vibratePreference = new Preference(activity);
                    vibratePreference.setTitle(R.string.account_settings_vibrate_when_label);
                    vibratePreference.setOnPreferenceClickListener(new SecondaryActionClickListener(this));
                    alertCategory.addPreference(vibratePreference);
                }else {
                    // The vibrate list reads and writes the key "melvodex_vibrate_when2", with "1"
                    // as the fallback both for the default and for the value read.
                    SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(activity);
                    ListPreference vibrate = new ListPreference(activity);
                    vibrate.setEntries(com.syledor.tapatalkpro.activity.R.array.account_settings_vibrate_when_entries);
                    vibrate.setEntryValues(com.syledor.tapatalkpro.activity.R.array.account_settings_vibrate_when_values);
                    vibrate.setDefaultValue("1");
                    vibrate.setKey("melvodex_vibrate_when2");
                    vibrate.setTitle(R.string.account_settings_vibrate_when_label);
                    vibrate.setDialogTitle(R.string.account_settings_vibrate_when_label);
                    // The list's value is set from the stored string and its summary from the
                    // matching label; if the stored string is not one of the entry values,
                    // getEntry returns null and the summary is left empty.
                    vibrate.setValue(mSettings.getString("melvodex_vibrate_when2", "1"));
                    vibrate.setSummary(vibrate.getEntry());

                    // The listener receives the list itself as well as the fragment.
                    vibrate.setOnPreferenceChangeListener(new VibrateListener(this,vibrate));
                    alertCategory.addPreference(vibrate);
                }

                // Static defaults are filled only when null, so values left by an earlier instance
                // are kept.
                if (currentTimeText == null) {
                   currentTimeText =  "00:00";
                }
                if (silentEndTime == null) {
                    silentEndTime = "08:00";
                }
                // silentTimeRange is built once from the two values above and is not rebuilt when
                // they change later.
                if (silentTimeRange == null) {
                    silentTimeRange = currentTimeText + " ~ " + silentEndTime;
                }

                SharedPreferences preps = PreferenceManager.getDefaultSharedPreferences(activity);
                silentModePref = new CheckBoxPreference(activity);
                silentModePref.setKey("melvodex_silentmode_2");
                // Silent mode counts as on when its key has never been stored.
                silentModePref.setDefaultValue(true);
                silentModePref.setTitle(R.string.SETTING_SILENT_MODE);
                // A stored time_scope string takes precedence over silentTimeRange as the summary;
                // without it, and with the static defaults, the summary reads "00:00 ~ 08:00".
                silentModePref.setSummary(preps.getString("time_scope", silentTimeRange));
                OnPreferenceChangeListener silentModeListener = new PreferenceEnableListener(this);
                silentModePref.setOnPreferenceChangeListener(silentModeListener);
                alertCategory.addPreference(silentModePref);

                SharedPreferences timePref = PreferenceManager.getDefaultSharedPreferences(activity);
                startTimePref = (new Preference(activity));
                startTimePref.setTitle(getString(R.string.start_time));
                startTimePref.setKey("silent_mode_start_time");
                // Both time rows show their stored times, falling back to "00:00" for silent_begin
                // and "08:00" for silent_end, matching the static defaults above.
                startTimePref.setSummary(timePref.getString("silent_begin", "00:00"));
                // The start and end listeners get the same shared preferences object that supplied
                // these summaries.
                OnPreferenceClickListener silentStartListener  = new SilentStartClickListener(this, timePref);
                startTimePref.setOnPreferenceClickListener(silentStartListener);
                alertCategory.addPreference(startTimePref);

                endTimePref = (new Preference(activity));
                endTimePref.setTitle(getString(R.string.end_time));
                endTimePref.setKey("silent_mode_end_time");
                endTimePref.setSummary(timePref.getString("silent_end", "08:00"));
                OnPreferenceClickListener silentEndListener = new TimePickerClickListener(this, timePref);
                endTimePref.setOnPreferenceClickListener(silentEndListener);
                alertCategory.addPreference(endTimePref);

                // This sets only the initial enabled state of the time rows from the toggle as
                // built; later toggles go to silentModeListener.
                if (silentModePref.isChecked()) {
                    startTimePref.setEnabled(true);
                    endTimePref.setEnabled(true);
                }else {
                    startTimePref.setEnabled(false);
                    endTimePref.setEnabled(false);
                }
            }
            // Both network rows are display-only, with no key and no listener, so they show what
            // was found when the category was built and are not updated on resume.
            if(networkCategory==null){
                networkCategory = new PreferenceCategory(activity);
                networkCategory.setTitle(activity.getString(R.string.notification_push_setting_network_status));
                preferenceScreen.addPreference(networkCategory);


                Preference googleServies=new Preference(activity);
                int status;
                try {
                    status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
                }
                catch(Exception e){
                    e.printStackTrace();
                    // a failing check counts as services not available
                    status = 9;
                }
                String summary=null;
                // Any status other than SUCCESS, including the value assigned when the check
                // throws, selects the not-installed summary.
                if(status== ConnectionResult.SUCCESS)
                    summary=getString(R.string.notification_google_server_installed);
                else
                    summary=getString(R.string.notification_google_server_not_install);
                googleServies.setTitle(activity.getString(R.string.notification_push_setting_google_play_service));
                googleServies.setSummary(summary);
                networkCategory.addPreference(googleServies);

                pushTokenPref=new Preference(activity);
                pushTokenPref.setTitle(activity.getString(R.string.notification_push_token));
                // The read falls back to "" when the key is missing; when
                // StringUtils.isEmptyString reports the token as empty, the missing-token summary
                // is shown, and any other token gives the OK summary.
                String pushToken= PreferenceManager.getDefaultSharedPreferences(activity).getString("firebase_push_token","");
                if(!StringUtils.isEmptyString(pushToken))
                    pushTokenPref.setSummary(activity.getString(R.string.notification_push_setting_status_ok));
                else
                    pushTokenPref.setSummary(activity.getString(R.string.notification_push_setting_missing_push_token));
                networkCategory.addPreference(pushTokenPref);
            }

        }
    }

    /**
     * Runs on every resume, so changes made outside the screen while it was paused, such as
     * turning app notifications or a channel off, show up when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        // This is the app-wide switch; only the three event categories follow it, while the
        // auto-subscribe, self-notify, alert and network rows stay enabled.
        boolean isOpenNotification = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        int tipText;
        String settingTipKey;
        if (notifyMeCategory != null) {
            notifyMeCategory.setEnabled(isOpenNotification);
        }
        if (alsoNotifyCategory != null) {
            alsoNotifyCategory.setEnabled(isOpenNotification);
        }
        if (improveCategory != null) {
            improveCategory.setEnabled(isOpenNotification);
        }
        // Each state has its own tip text and seen-key, so the two tips are tracked apart; with
        // notifications on, the enabled tip appears while
        // settings_already_see_disable_app_push_tip reads false.
        if (isOpenNotification) {
            tipText = R.string.app_notification_enabled;
            settingTipKey = "settings_already_see_disable_app_push_tip";
        } else {
            tipText = R.string.app_notification_disabled;
            settingTipKey = "settings_already_see_enable_app_push_tip";
        }
        // The dialog is shown on each resume until the key reads true; the dismiss listener is
        // handed the key, and the positive button uses one shared listener instance.
        if (!PrefsUtil.getBooleanPref(activity,settingTipKey, false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(tipText);
            builder.setOnDismissListener(new DialogDismissListener(this,settingTipKey));

            builder.setPositiveButton(R.string.Okay, DismissDialogListener.instance);
            Dialog dialog =builder.create();
            dialog.show();

        }
        // On O and later each stored checkbox is reset from its channel's current state, which can
        // differ from what it showed before the pause; the null checks cover checkboxes whose
        // category was never built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            if(followPref != null){
                followPref.setChecked(NotificationChannels.Companion.isChannelEnabled(activity,notificationManager, PushChannel.FOLLOW));
            }
            if(pmPref != null){
                pmPref.setChecked(NotificationChannels.Companion.isChannelEnabled(activity,notificationManager,PushChannel.PM_OR_CONV));
            }
            if(likePref != null){
                likePref.setChecked(NotificationChannels.Companion.isChannelEnabled(activity,notificationManager,PushChannel.LIKE_OR_THANK));
            }
            if(quotePref != null){
                quotePref.setChecked(NotificationChannels.Companion.isChannelEnabled(activity,notificationManager,PushChannel.QUOTE));
            }
            if(mentionPref != null){
                mentionPref.setChecked(NotificationChannels.Companion.isChannelEnabled(activity,notificationManager,PushChannel.MENTION));
            }
            if(awardPref != null){
                awardPref.setChecked(NotificationChannels.Companion.isChannelEnabled(activity,notificationManager,PushChannel.AWARD));
            }
            if(subscribeTopicPref != null){
                subscribeTopicPref.setChecked(NotificationChannels.Companion.isChannelEnabled(activity,notificationManager,PushChannel.SUBSCRIBE_TOPIC));
            }
            if(newTopicPref != null){
                newTopicPref.setChecked(NotificationChannels.Companion.isChannelEnabled(activity,notificationManager,PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SUBFORUM));
            }
            if(newUserPref != null){
                newUserPref.setChecked(NotificationChannels.Companion.isChannelEnabled(activity,notificationManager,PushChannel.NEW_USER));
            }
            if(pendingUserPref != null){
                pendingUserPref.setChecked(NotificationChannels.Companion.isChannelEnabled(activity,notificationManager,PushChannel.PENDING_USER));
            }
            if(pendingPostPref != null){
                pendingPostPref.setChecked(NotificationChannels.Companion.isChannelEnabled(activity,notificationManager,PushChannel.PENDING_POST_OR_TOPIC));
            }

        }
        // The channel sync runs on every resume whenever the manager exists, on any Android
        // version, after the checkboxes have been refreshed.
        if(notificationManager!=null) {
            NotificationChannels.Companion.syncChannels(notificationManager);
        }
    }
}
