/*
 * Robolectric tests that reach the settings the way a user does. They sign in, tap the Me tab's
 * Setting row in AccountEntryActivity, build the SettingsActivity it starts and take the fragment
 * in content_frame. The open helper follows a row of the main settings into
 * AdvanceSettingActivity. indexOf finds a preference's list position, so onItemClick can click it
 * as a tap would. Assertions read values back through the app's own readers, such as SettingsUtil,
 * PrefsUtil, UserAgent and PushSettingsManager, and the push tests poll the server until its
 * stored choices load back. Because UserSession and ForumCache are singletons, the @After method
 * clears them between tests.
 */
package com.syledor.tapatalkpro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;

import app.cache2.PrefsUtil;
import app.forum.cache.ForumCache;
import app.forum.follow.ForumHelper;
import app.forum.tasks.PushSettingsManager;
import app.push.notification.NotificationChannels;
import app.settings.notify2.MainSettingsFragment;
import app.settings.notify2.PushNotificationSettingsFragment;
import app.settings.notify2.SignatureSettingsFragment;
import app.settings.notify2.SignatureForumListFragment;
import app.settings.notify2.TimeFormatFragment;
import app.status.UserSession;
import app.util.ForumStatusCache2;
import app.util.SettingsUtil;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.util.UserAgent;
import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.directory.ics.IcsEntryActivity;
import com.syledor.tapatalkpro.directory.profile.EntryProfileItem;
import com.syledor.tapatalkpro.directory.profile.view.EntryProfileFragment;
import com.syledor.tapatalkpro.push.PushChannel;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ForumCalls;
import stubs.server.StandIns;

/** The settings as the profile tab opens them: the main screen and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /** The session and the forum cache outlive a test: the account signed in here is signed out again. */
    @After
    public void signOut() {
        // commit() rather than apply() makes the clearing finish before the next test starts.
        UserSession.getInstance().getPrefs().edit().clear().commit();
        UserSession.getInstance().preferences.edit().clear().commit();
        // Emptying the forum map lets the next test decide for itself whether any forum is kept.
        ForumCache.InstanceHolder.INSTANCE.forumMap.clear();
    }

    /** The main settings, opened by the Me tab's settings row of a signed-in account. */
    private MainSettingsFragment openMainSettings() {
        UserSession.getInstance().saveAccount(StandIns.send(new PostFormBuilder().url("https://sso.community.example/v2/signin")
                .addParams("email", "demo@forumapp.example").addParams("password", "629ecde99b6124eda55916d7ee4a0ae8").build()), true);
        // The account follows the forum this app is for, as the home's account sync reads back; signing in to it keeps it.
        StandIns.send(new GetBuilder().url("https://apis.service.example/api/user/account/add?fid=1&au_id="
                + UserSession.getInstance().getTid() + "&token=" + UserSession.getInstance().getToken()).build());
        // Logging in to the forum as demo gives the ForumStatus whose forum is put into ForumCache
        // as its only entry.
        ForumCache.InstanceHolder.INSTANCE.cacheForums(new ArrayList<>(Collections.singletonList(ForumCalls.login("demo", "demo123").melvodexForum)));

        Intent settings = tapMeTabRow(EntryProfileItem.ItemType.Setting);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The fragment is taken only after the main looper idles, so the fragment transaction
        // posted during setup has been run.
        return (MainSettingsFragment) shownFragment(Robolectric.buildActivity(SettingsActivity.class, settings).setup().get());
    }

    /** Opens the Me tab of the signed-in account, taps its row of that type and gives the screen it starts. */
    static Intent tapMeTabRow(EntryProfileItem.ItemType type) {
        // The "me" location tag opens AccountEntryActivity on its profile tab.
        Intent me = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class).putExtra("location_tag", "me");
        AccountEntryActivity entry = Robolectric.buildActivity(AccountEntryActivity.class, me).setup().get();
        // Idling lets the profile fragment fill its rows before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        EntryProfileFragment profile = entry.profileFragment;
        int row = 0;
        while (profile.adapter.items.get(row).itemType != type) row++;
        // The row is scrolled into view and the looper idled, so its view holder is bound before
        // findViewHolderForAdapterPosition is called.
        profile.recyclerView.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        profile.recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.fl_content).performClick();
        // The started activity is read from the entry activity's shadow; null means the tap
        // started nothing.
        return shadowOf(entry).getNextStartedActivity();
    }

    private static Fragment shownFragment(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // These are android.preference fragments, so they are found through the platform
        // FragmentManager, not the support library's.
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps a row of the main settings and shows the advanced settings screen that it opens. */
    private static PreferenceFragment open(MainSettingsFragment main, String keyOrChannel) {
        // A row is found by its key first. Failing that, the helper looks for a row whose intent
        // carries a matching "channel" extra.
        Preference row = main.findPreference(keyOrChannel);
        android.widget.ListAdapter rows = main.getPreferenceScreen().getRootAdapter();
        for (int i = 0; row == null && i < rows.getCount(); i++) {
            Intent intent = ((Preference) rows.getItem(i)).getIntent();
            if (intent != null && keyOrChannel.equals(intent.getStringExtra("channel"))) row = (Preference) rows.getItem(i);
        }
        // A row with an intent is started the way the preference list would start it; a row
        // without one goes to the fragment's click handler.
        if (row.getIntent() != null) {
            main.getActivity().startActivity(row.getIntent());
        } else {
            main.onPreferenceClick(row);
        }
        Intent next = shadowOf(main.getActivity()).getNextStartedActivity();
        assertEquals(AdvanceSettingActivity.class.getName(), next.getComponent().getClassName());
        // Whichever path was taken, the next screen has to be AdvanceSettingActivity, whose shown
        // fragment is returned.
        return (PreferenceFragment) shownFragment(Robolectric.buildActivity(AdvanceSettingActivity.class, next).setup().get());
    }

    @Test
    public void theProfilesSettingsRowOpensTheMainSettingsWhoseSwitchIsReadBack() {
        MainSettingsFragment main = openMainSettings();
        // Photo preview is on by default; one click on its row has to turn it off.
        assertTrue(SettingsUtil.isShowPhotoPreview(main.getActivity()));
        // PreferenceScreen.onItemClick uses only the position, so a null list, a null view and id
        // 0 are enough to act as a tap.
        main.getPreferenceScreen().onItemClick(null, null, indexOf(main, "editshowphotopreview"), 0);
        assertFalse(SettingsUtil.isShowPhotoPreview(main.getActivity()));
    }

    private static int indexOf(PreferenceFragment fragment, String key) {
        android.widget.ListAdapter adapter = fragment.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) return i;
        }
        // Failing with the key as the message shows which preference was missing.
        throw new AssertionError(key);
    }

    @Test
    public void theTimeFormatAndSignatureScreensSaveWhereTheCodeReadsThem() {
        MainSettingsFragment main = openMainSettings();

        TimeFormatFragment timeFormat = (TimeFormatFragment) open(main, "settings_edittimeformat");
        // The check works from the current value, so it holds whichever format was set before the
        // click.
        boolean was24 = PrefsUtil.is24HourFormat(timeFormat.getActivity());
        timeFormat.getPreferenceScreen().onItemClick(null, null, indexOf(timeFormat, "prefernece.timeformat"), 0);
        assertEquals(!was24, PrefsUtil.is24HourFormat(timeFormat.getActivity()));

        // Forum 1's status is the one UserAgent uses when it builds the signature.
        ForumStatus forumStatus = ForumStatusCache2.SingletonHolder.INSTANCE.get(1);
        SignatureSettingsFragment signature = (SignatureSettingsFragment) open(main, "signature_setting");
        EditTextPreference text = signature.signatureEditText;
        assertTrue(text.isEnabled());
        // The change listener has to accept the new text; setText then stores it where UserAgent
        // reads it.
        assertTrue(text.getOnPreferenceChangeListener().onPreferenceChange(text, "Sent from the garden"));
        text.setText("Sent from the garden");
        assertEquals("Sent from the garden", UserAgent.getSignature(main.getActivity(), forumStatus, true));

        // With the signature switched off, its text can't be edited and a message gets no signature.
        signature.getPreferenceScreen().onItemClick(null, null, indexOf(signature, signature.signatureSwitch.getKey()), 0);
        // Once the signature switch is off, the text row is disabled and the signature read back
        // becomes "".
        assertFalse(text.isEnabled());
        assertEquals("", UserAgent.getSignature(main.getActivity(), forumStatus, true));
    }

    /** Before any forum is kept the settings still open, and their signature row lists the forums to pick from. */
    @Test
    public void withNoForumKeptTheSignatureRowListsTheForums() {
        // Nothing is put into ForumCache here, and the @After method has emptied it, so no forum
        // is kept.
        UserSession.getInstance().saveAccount(StandIns.send(new PostFormBuilder().url("https://sso.community.example/v2/signin")
                .addParams("email", "demo@forumapp.example").addParams("password", "629ecde99b6124eda55916d7ee4a0ae8").build()), true);
        Intent settings = tapMeTabRow(EntryProfileItem.ItemType.Setting);
        MainSettingsFragment main = (MainSettingsFragment) shownFragment(Robolectric.buildActivity(SettingsActivity.class, settings).setup().get());
        // Without a kept forum, the signature row opens a list of forums to pick from instead of
        // one forum's signature screen.
        assertTrue(open(main, "signature_setting") instanceof SignatureForumListFragment);
    }

    @Test
    public void thePushSettingsScreenSavesTheForumsChoiceOnTheVendor() {
        MainSettingsFragment main = openMainSettings();
        Context context = main.getActivity();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating the app's notification channels lets getNotificationChannel find the private
        // message channel below.
        NotificationChannels.Companion.createChannels(context);

        PushNotificationSettingsFragment push = (PushNotificationSettingsFragment) open(main, "settings_push_setting");
        // The private message box starts checked while its channel is on.
        assertTrue(push.pmPreference.isChecked());
        // The private message box opens its channel's system page, where the channel is turned off.
        push.getPreferenceScreen().onItemClick(null, null, indexOf(push, "1pushsetting_pm"), 0);
        // Tapping the box opens the system page for the channel instead of changing the box
        // itself.
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, shadowOf(push.getActivity()).getNextStartedActivity().getAction());
        NotificationChannel pm = manager.getNotificationChannel(PushChannel.PM_OR_CONV.id());
        // Setting the importance to none and re-creating the channel acts as the user turning it
        // off on that page. onResume then reads the channel state again.
        pm.setImportance(NotificationManager.IMPORTANCE_NONE);
        manager.createNotificationChannel(pm);
        push.onResume();
        assertFalse(push.pmPreference.isChecked());

        // What the vendor keeps is read back as the app loads it.
        SharedPreferences saved = ForumHelper.getPushSettingsPrefs(context);
        // Each round loads the server's push settings into the shared preferences again. The
        // private message key has to come back false and the like key true.
        ForumCalls.idleUntil(() -> {
            new PushSettingsManager(context).loadPushSettings(push.userId);
            return !saved.getBoolean("1pushsetting_pm", true) && saved.getBoolean("1pushsetting_like", false);
        });
    }

    /** A site of type 3 has one box, the forum's own push switch, which the vendor keeps as "all". */
    @Test
    public void aType3SitesPushBoxSavesTheForumSwitchOnTheVendor() {
        MainSettingsFragment main = openMainSettings();
        // The site type is set to 3 before the push screen is built, so it shows the single forum
        // switch.
        ForumCache.InstanceHolder.INSTANCE.getForumById(1).setSiteType(3);
        PushNotificationSettingsFragment push = (PushNotificationSettingsFragment) open(main, "settings_push_setting");
        push.getPreferenceScreen().onItemClick(null, null, indexOf(push, "1pushsetting_forum"), 0);
        assertFalse(PushNotificationSettingsFragment.isForumPushEnabled(main.getActivity(), 1));

        // The local copy is dropped; what the vendor keeps is read back as the app loads it.
        SharedPreferences saved = ForumHelper.getPushSettingsPrefs(main.getActivity());
        // Removing the local key ensures that the value checked below can only come from the
        // server's copy.
        saved.edit().remove("1pushsetting_forum").commit();
        ForumCalls.idleUntil(() -> {
            new PushSettingsManager(main.getActivity()).loadPushSettings(push.userId);
            return !PushNotificationSettingsFragment.isForumPushEnabled(main.getActivity(), 1);
        });
    }

    @Test
    public void aLookChangeRestartsTheAppThroughItsLicenceCheck() {
        MainSettingsFragment main = openMainSettings();
        // The dark mode box is greyed while the system theme is followed (the row after it): that is turned off first.
        int darkMode = indexOf(main, "prefernece.colorstyle_select");
        // The row after dark mode, the follow-system-theme switch, is clicked first so that the
        // dark mode row can be changed.
        main.getPreferenceScreen().onItemClick(null, null, darkMode + 1, 0);
        main.getPreferenceScreen().onItemClick(null, null, darkMode, 0);
        android.app.Dialog restartDialog = null;
        // The last AppCompat AlertDialog shown is taken as the restart prompt.
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (shown instanceof androidx.appcompat.app.AlertDialog) restartDialog = shown;
        }
        ((androidx.appcompat.app.AlertDialog) restartDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the restart the positive button asked for take place.
        shadowOf(Looper.getMainLooper()).idle();
        Intent restart = shadowOf(main.getActivity()).getNextStartedActivity();
        // The restart goes through IcsEntryActivity while the settings screen finishes.
        assertEquals(IcsEntryActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(main.getActivity().isFinishing());
        // ByoHelper's static retry count and in-progress flag are reset, so state left by an
        // earlier run does not block the new licence check.
        app.byo.license.ByoHelper.retryCount = 0;
        app.byo.license.ByoHelper.checkInProgress = false;
        // Building IcsEntryActivity from the restart intent starts the licence check whose reply
        // the next lines wait for.
        Robolectric.buildActivity(IcsEntryActivity.class, restart).setup();
        // The licence check's answer comes from the stand-in: the dialog that tells it is the latest shown.
        ForumCalls.idleUntil(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && main.getString(com.melvodex.iap.R.string.byo_invalid_license).equals(
                        String.valueOf(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
    }
}
