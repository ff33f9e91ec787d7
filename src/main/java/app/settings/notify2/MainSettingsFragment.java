/*
 * Builds the main settings screen in code instead of from XML. onActivityCreated themes the host,
 * sets up the action bar, creates a PreferenceScreen and fills it with general, editing, advanced
 * and about categories in that order through the add helpers, which need the activity and screen
 * fields already set. Checkbox and list rows get their own change listeners, while
 * onPreferenceClick, which this fragment implements, dispatches on a row's key to open
 * AdvanceSettingActivity on a channel, open a URL, show debug info or start forum creation. The
 * static readers query default SharedPreferences keys and treat a missing key as true.
 */
package app.settings.notify2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.iap.R;

import app.account.sync.ProboardsForumCreator;
import app.ads.GdprConsentHelper;
import app.cache2.PrefsUtil;
import com.syledor.tapatalkpro.MelvodexApp;
import app.forum.cache.ForumCache;
import app.forum.follow.ActivityUtils;
import app.forum.follow.ThemeStyler;
import app.status.UserSession;
import app.text.StringHelper;
import app.toolbar.BaseToolbarActivity;
import app.util.ErrorLogger;
import app.util.SettingsUtil;
import app.util.SubforumUtils;

public class MainSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    /**
     * Created only on Android Q and later in addDarkModePreference, so it stays null on older
     * versions.
     */
    public SwitchPreference followSystemThemePreference;
    public SwitchPreference themeSwitch;

    /**
     * Host activity, set in onActivityCreated; the add helpers use it as their Context, so they
     * may only run after that assignment.
     */
    public BaseToolbarActivity activity;
    /**
     * Support action bar of the host; it can be null, and setupActionBar then skips its work.
     */
    public ActionBar actionBar;
    public PreferenceScreen screen;

    /**
     * Created on the first create_proboard click and reused on later ones.
     */
    public ProgressDialog progressDialog;
    /**
     * Handed unchanged to ActivityUtils when the policy and license URLs are built.
     */
    public ForumStatus forumStatus;
    /**
     * Time in milliseconds of the version click that may start a double click; zero means none is
     * pending.
     */
    public long lastVersionClickTime = 0;

    public static final int NO_FLAG = 0;

    /**
     * A key that was never written counts as true, so an option read this way is on until the user
     * turns it off.
     */
    public static boolean readBooleanPreferenceOrTrue(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true);
    }

    /**
     * Same lookup as readBooleanPreferenceOrTrue, also returning true for a missing key.
     */
    public static boolean readBooleanPreference(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true);
    }

    public static boolean isKinRewardsEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("preference.kin_rewards", true);
    }

    /**
     * Reads the key written by the checkbox from addContentPreviewPreference, with the same true
     * default so both agree before the first change.
     */
    public static boolean isContentPreviewEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("editdiscussioncard_showcontentpreview", true);
    }

    /**
     * Adds the about category with policy, license, an optional personalized-ads row and the
     * version row, in that order.
     */
    private void addAboutCategory() {
        PreferenceCategory aboutCategory = new PreferenceCategory(activity);
        aboutCategory.setTitle(R.string.settings_about);
        // Adding the category to the screen first gives it the preference manager that its child
        // rows are attached through.
        screen.addPreference(aboutCategory);

        // Policy
        Preference pLoginOut = new Preference(activity);
        // This key must match the policy case in onPreferenceClick exactly, including its
        // spelling.
        StringHelper.setupPreference(pLoginOut, R.string.settings_policy, "prefernece.policy", this);
        aboutCategory.addPreference(pLoginOut);

        // License
        Preference pLicense = new Preference(activity);
        StringHelper.setupPreference(pLicense, R.string.settings_license, "prefernece.license", this);
        aboutCategory.addPreference(pLicense);


        // The ads row appears only when GdprConsentHelper asks for a consent prompt; its clicks go
        // to CacheClearClickListener rather than to onPreferenceClick.
        if (GdprConsentHelper.needsConsentPrompt()) {
            // Personalized ads choice
            Preference cacheClear = new Preference(activity);
            cacheClear.setTitle(R.string.personalized_ads);
            cacheClear.setSummary(R.string.choice);
            cacheClear.setOnPreferenceClickListener(new CacheClearClickListener(this));
            aboutCategory.addPreference(cacheClear);
        }

        // Version
        String versionString = getString(R.string.hello_melvodex);
        Preference version = new Preference(activity);
        version.setTitle(R.string.settings_version);
        version.setKey("prefernece.version");
        // Any failure of the package lookup, such as PackageManager.NameNotFoundException, is
        // swallowed and leaves the fallback summary.
        try {
            if (activity != null) {
                PackageManager pm = activity.getPackageManager();
                String pn = activity.getPackageName();
                if (pm != null && pn != null) {
                    PackageInfo pi = pm.getPackageInfo(pn, 0);
                    if (pi != null) {
                        // For example, versionName 2.0 and versionCode 15 give "Version 2.0 (Build
                        // 15, Base on 30550009)".
                        versionString = "Version " + pi.versionName
                                + " (Build " + pi.versionCode +
                                ", Base on 30550009)";
                    }
                }
            }
        } catch (Exception e) {
        }
        version.setSummary(versionString);
        version.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return false;
            }
        });
        aboutCategory.addPreference(version);


    }

    /**
     * The key and true default match isContentPreviewEnabled, so the checkbox and its readers
     * agree; changes pass through ContentPreviewChangeListener.
     */
    private void addContentPreviewPreference(PreferenceCategory parent) {
        CheckBoxPreference preference = new CheckBoxPreference(activity);
        preference.setKey("editdiscussioncard_showcontentpreview");
        preference.setTitle(R.string.settings_showcontentpreview);
        preference.setDefaultValue(Boolean.TRUE);
        preference.setOnPreferenceChangeListener(new ContentPreviewChangeListener(this));
        parent.addPreference(preference);
    }

    private void addAdvancedCategory() {
        PreferenceCategory pc = new PreferenceCategory(activity);
        pc.setTitle(R.string.setting_advancesettings);
        screen.addPreference(pc);

        // Download location
        String dl = SettingsUtil.DEFAULT_DOWNLOAD_DIR;
        EditTextPreference et = new EditTextPreference(activity);
        // DEFAULT_DOWNLOAD_DIR is both the row's default and the summary shown while nothing is
        // stored.
        et.setDefaultValue(dl);
        et.setKey("prefernece.download");
        et.setTitle(R.string.download_location);
        et.setDialogTitle(R.string.download_location);
        // An EditTextPreference does not show its value on its own, so the stored path is copied
        // into the summary now; later edits go to SummaryUpdateListener.
        et.setSummary(PreferenceManager.getDefaultSharedPreferences(activity).getString("prefernece.download", dl));
        et.setOnPreferenceChangeListener(new SummaryUpdateListener(this));
        pc.addPreference(et);

        // User Agent
        UserAgentPreference ua = new UserAgentPreference(activity);
        ua.setKey("prefernece.useragent");
        ua.setDialogTitle(R.string.user_agent);
        ua.setTitle(R.string.user_agent);
        // Entries and entry values are parallel arrays: the label at an index belongs to the value
        // at the same index.
        ua.setEntries(com.syledor.tapatalkpro.activity.R.array.melvodex_useragent);
        ua.setEntryValues(com.syledor.tapatalkpro.activity.R.array.melvodex_useragent_value);
        ua.setDefaultValue("0");
        String userAgent = PrefsUtil.getUserAgent(activity);
        String[] uas = getResources().getStringArray(com.syledor.tapatalkpro.activity.R.array.melvodex_useragent);
        // The stored user agent value is turned into its index in the value array, and the label
        // at that index becomes the summary; a stored value at index 2 shows the third label. This
        // needs the stored value to be one of the entry values.
        ua.setSummary(uas[ua.findIndexOfValue(userAgent)]);
        // The listener is handed the row itself as well as the fragment.
        ua.setOnPreferenceChangeListener(new UserAgentChangeListener(this, ua));
        pc.addPreference(ua);

    }

    private void addPhotoPreviewPreference(PreferenceCategory parent) {
        // The stored value, or true when unset, becomes the default; a default only applies while
        // the key is unset, so in effect the box starts checked.
        boolean show = MainSettingsFragment.readBooleanPreferenceOrTrue(activity, "editshowphotopreview");
        CheckBoxPreference previewPreference = new CheckBoxPreference(activity);
        previewPreference.setKey("editshowphotopreview");
        previewPreference.setTitle(R.string.settings_showphotopreview);
        previewPreference.setDefaultValue(show);
        previewPreference.setOnPreferenceChangeListener(new ImagePreviewChangeListener(this));
        parent.addPreference(previewPreference);
    }

    private void addSignaturePreference(PreferenceCategory parent) {
        // The row has an intent and no click listener, so a tap starts AdvanceSettingActivity on
        // the signature_setting channel through the preference framework.
        Preference signature = new Preference(activity);
        Intent intent = new Intent(activity, AdvanceSettingActivity.class);
        // Without a cached top forum the row opens the signature screen that lists the forums.
        MelvodexForum forum = ForumCache.InstanceHolder.INSTANCE.getTopForum(activity);
        if (forum != null) intent.putExtra("melvodex_forum_id", forum.getId());
        intent.putExtra("channel", "signature_setting");
        // The intent is built once when the screen is created, so the forum id is that of the top
        // forum cached at that moment.
        signature.setIntent(intent);
        signature.setTitle(R.string.settings_signature);
        parent.addPreference(signature);
    }

    /**
     * Adds the dark mode checkbox and, on Android Q and later, a follow system theme switch that
     * decides whether the checkbox can be used.
     */
    private void addDarkModePreference(final PreferenceCategory parent) {
        CheckBoxPreference preference = new CheckBoxPreference(activity);
        preference.setKey("prefernece.colorstyle_select");
        preference.setTitle(R.string.settings_usedarkmode);
        preference.setDefaultValue(false);
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The checkbox delivers a Boolean, which is cached in SettingsUtil.darkStyleCache;
                // the dialog cannot be cancelled and offers only the restart button, handled by
                // IcsEntryDialogListener.
                SettingsUtil.darkStyleCache = (Boolean) newValue;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                String message = activity.getResources().getString(R.string.style_change_msg) +
                        " Sample Community Board";
                builder.setMessage(message);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.dlg_restart_button, new IcsEntryDialogListener(MainSettingsFragment.this));
                builder.create().show();
                // Returning true lets the checkbox store the new value as well.
                return true;
            }
        });
        parent.addPreference(preference);

        // Build.VERSION_CODES.Q is API 29; below it the switch is not created and the dark mode
        // checkbox stays enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            followSystemThemePreference = new SwitchPreference(activity);
            followSystemThemePreference.setTitle("Follow System Theme");
            // The switch starts from prefernece.follow_system_theme with a true default; while it
            // is on the dark mode checkbox is disabled, and the switch's listener is handed that
            // checkbox.
            boolean enable = readBooleanPreferenceOrTrue(activity, "prefernece.follow_system_theme");
            followSystemThemePreference.setChecked(enable);
            if (enable) preference.setEnabled(false);
            followSystemThemePreference.setOnPreferenceChangeListener(new FollowSystemThemeChangeListener(this, preference));
            parent.addPreference(followSystemThemePreference);
        }
    }

    private void addAvatarPreference(PreferenceCategory parent) {
        // As with the photo preview row, the default is the stored value or true, so an unset key
        // shows the box checked.
        boolean enableAvatar = readBooleanPreferenceOrTrue(activity, "editshowavatar");
        CheckBoxPreference cb = new CheckBoxPreference(activity);
        cb.setKey("editshowavatar");
        cb.setTitle(R.string.settings_showuseravatar);
        cb.setDefaultValue(enableAvatar);
        cb.setOnPreferenceChangeListener(new AvatarPreferenceChangeListener(this));
        parent.addPreference(cb);
    }

    /**
     * Sets up the support action bar when an activity is present.
     */
    public void setupActionBar(BaseToolbarActivity activity) {
        if (activity == null) return;
        // The parameter only gates the call; the work uses the actionBar field, which is null when
        // the host has no support action bar.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(R.string.Settings);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ThemeStyler.applyActivityTheme(getActivity());
        super.onActivityCreated(savedInstanceState);
        // The host must be a BaseToolbarActivity, or this cast throws ClassCastException.
        activity = (BaseToolbarActivity) getActivity();
        actionBar = activity.getSupportActionBar();
        setupActionBar(activity);
        screen = getPreferenceManager().createPreferenceScreen(activity);
        PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());

        //general
        Preference preference;
        PreferenceCategory category = new PreferenceCategory(activity);
        category.setTitle(activity.getString(R.string.settings_title_general));
        screen.addPreference(category);

        // Categories and rows appear in the order they are added: general, editing, advanced, then
        // about.
        addDarkModePreference(category);

        preference = new Preference(activity);
        StringHelper.setupPreference(preference, R.string.settings_pushnotifications, "settings_push_setting", this);
        category.addPreference(preference);

        preference = new Preference(activity);
        StringHelper.setupPreference(preference, R.string.settings_alert, "settings_alert_grouping", this);
        category.addPreference(preference);

        addSignaturePreference(category);

        //edit
        category = new PreferenceCategory(activity);
        category.setTitle(R.string.setting_username_topic_thread_selection);
        screen.addPreference(category);

        addPhotoPreviewPreference(category);

        addContentPreviewPreference(category);

        addAvatarPreference(category);

        preference = new Preference(activity);
        StringHelper.setupPreference(preference, R.string.setting_time_format, "settings_edittimeformat", this);
        category.addPreference(preference);

        preference = new Preference(activity);
        StringHelper.setupPreference(preference, R.string.setting_forum_advance_unread_handling_setting, "settings_forum_advance_unread_handling", this);
        category.addPreference(preference);

        //advance

        addAdvancedCategory();

        //about
        addAboutCategory();

        // The screen is installed only after every category is filled.
        setPreferenceScreen(screen);

        try {
            // Only when the fragment was given arguments and has a view is ScrollToSwitchRunnable
            // posted to the list's queue, so it runs later on the UI thread instead of during
            // creation; any exception is logged rather than thrown.
            if (getArguments() != null && getView() != null) {
                View listView = getView().findViewById(android.R.id.list);
                if (listView instanceof ListView) {
                    ListView lv = (ListView) listView;
                    lv.post(new ScrollToSwitchRunnable(this, lv));
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the up button and Settings title are applied
        // again.
        if (!hidden) {
            setupActionBar(activity);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow in the action bar closes the whole host activity.
        if (id == android.R.id.home) {
            activity.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Every row using this listener needs a key, since switching on a null String throws
        // NullPointerException.
        String key = preference.getKey();

        switch (key) {
            case "settings_push_notification": {
                Intent intent = new Intent(activity, AdvanceSettingActivity.class);
                intent.putExtra("channel", "melvodex_push_settings");
                startActivity(intent);
                break;
            }
            case "settings_push_setting": {
                // With no cached top forum this click does nothing; otherwise the forum object and
                // its name go along to the notification screen.
                MelvodexForum forum = ForumCache.InstanceHolder.INSTANCE.getTopForum(activity);
                if (forum != null) {
                    Intent intent = new Intent();
                    intent.setClass(activity, AdvanceSettingActivity.class);
                    intent.putExtra("channel", "forum_notification");
                    intent.putExtra("tapatalkforum", forum);
                    intent.putExtra("forum_name", forum.getName());
                    activity.startActivity(intent);
                }
                break;
            }
            case "settings_alert_grouping": {
                // Unlike push settings, this screen opens even when no top forum is cached.
                Intent intent = new Intent(activity, AdvanceSettingActivity.class);
                MelvodexForum topForum = ForumCache.InstanceHolder.INSTANCE.getTopForum(activity);
                // The forum id is added only when a top forum is cached.
                if (topForum != null) intent.putExtra("melvodex_forum_id", topForum.getId());
                intent.putExtra("channel", "advance_notification");
                startActivity(intent);
                break;
            }
            case "settings_edittimeformat":
                Intent timeFormatIntent = new Intent(activity, AdvanceSettingActivity.class);
                // The top forum id is attached only when the app instance's isByo flag is set and
                // a top forum is cached.
                if (MelvodexApp.instance.isByo) {
                    MelvodexForum topForum = ForumCache.InstanceHolder.INSTANCE.getTopForum(activity);
                    if (topForum != null) timeFormatIntent.putExtra("melvodex_forum_id", topForum.getId());
                }
                timeFormatIntent.putExtra("channel", "edit_timeformat");
                startActivity(timeFormatIntent);
                break;
            case "prefernece.license":
                SubforumUtils.openUrl(activity, ActivityUtils.getLicenseUrl(forumStatus));
                break;
            case "prefernece.version":
                // Two clicks less than 1000 ms apart open the debug dialog. Clicks at 5000 and
                // 5600 differ by 600, so the dialog shows and the time resets to 0; a third click
                // at 5900 then differs by 5900 and only records its time.
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastVersionClickTime < 1000) {
                    lastVersionClickTime = 0;
                    if (activity == null) break;
                    // The message joins fixed build details with the current session's UUID.
                    String debugInfo = "Version : 8.8.12\nBuild : 21600026\nBASE : 30550009\nTIME : 1623149137\nUUID : "
                            + UserSession.getCurrentSession().getUuid() + "\nRID : 84276";
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    String title = ActivityUtils.getDebugInfo(activity);
                    builder.setTitle(title);
                    builder.setMessage(debugInfo);
                    builder.setPositiveButton(R.string.ok, null);
                    builder.show();
                } else {
                    lastVersionClickTime = currentTime;
                }
                break;
            case "settings_forum_advance_unread_handling":
                Intent unreadHandlingIntent = new Intent(activity, AdvanceSettingActivity.class);
                unreadHandlingIntent.putExtra("channel", "unread_handling");
                // Same isByo rule for the forum id as in the time format case.
                if (MelvodexApp.instance.isByo) {
                    MelvodexForum topForum = ForumCache.InstanceHolder.INSTANCE.getTopForum(activity);
                    if (topForum != null) unreadHandlingIntent.putExtra("melvodex_forum_id", topForum.getId());
                }
                startActivity(unreadHandlingIntent);
                break;
            case "prefernece.policy":
                SubforumUtils.openUrl(activity, ActivityUtils.getPolicyUrl(forumStatus));
                break;
            case "prefernece.create_proboard":
                try {
                    // The dialog is built once and reused; it is shown only when not already
                    // showing and the activity is not finishing, since showing a dialog for a
                    // finishing activity can fail.
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(activity);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        String loadingMsg = activity.getResources().getString(R.string.tapatalkid_progressbar);
                        progressDialog.setMessage(loadingMsg);
                    }
                    if (!progressDialog.isShowing() && !activity.isFinishing()) {
                        progressDialog.setIndeterminate(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                    }
                } catch (Exception ignored) {
                }
                // Forum creation starts whether or not the dialog could be shown, as failures
                // above are ignored; LinkOpener is handed this fragment.
                new ProboardsForumCreator(activity).createForum(new LinkOpener(this));
                break;
            default:
                break;
        }
        // Every key, including unknown ones, reports the click as handled.
        return true;
    }

    /**
     * ListPreference whose summary is not filled in with the label of the current entry.
     */
    public static class UserAgentPreference extends ListPreference {

        public UserAgentPreference(Context context) {
            super(context);
        }

        @Override
        public CharSequence getSummary() {
            try {
                CharSequence[] ss = getEntries();
                // With entries null, ListPreference finds no current entry, so super.getSummary
                // formats the summary with an empty string in place of the label; the entries are
                // then put back.
                setEntries(null);
                CharSequence s = super.getSummary();
                setEntries(ss);
                return s;
            } catch (Exception e) {
                // On any failure the stack trace is printed and an empty summary is shown instead.
                e.printStackTrace();
                return "";
            }
        }
    }
}
