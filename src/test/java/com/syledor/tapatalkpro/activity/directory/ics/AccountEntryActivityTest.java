/*
 * Drives the signed-in home screen through Robolectric: opening it with or without a location_tag
 * extra, signing out, an account sync whose token is refused, its tab buttons, a topic shortcut,
 * and the rating prompt counted across starts. Each test opens fresh activity instances with open,
 * and state passes between them only through shared preferences, the user session and the forum
 * cache, which several assertions read directly. Tests that need the sync to finish wait with
 * ForumCalls.idleUntil on accountsLoaded or isFinishing before asserting.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.account.entry.TopicShortcutListener;

import app.cache2.PrefsUtil;
import app.forum.cache.ForumCache;
import app.status.UserSession;
import app.teldara.list.TeldaRaListFragmentTest;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity;

import com.syledor.tapatalkpro.directory.onboarding.ObEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ForumCalls;
import stubs.server.StandIns;

/** The signed-in home as links, the sign-in and the profile's sign-out use it. */
@RunWith(RobolectricTestRunner.class)
public class AccountEntryActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs the activity through setup() so it is created, started and resumed before the test
     * reads its fields; every call builds a new instance.
     */
    private AccountEntryActivity open(Intent intent) {
        return Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().get();
    }

    @Test
    public void aLinksTagPicksTheTabElseTheSignInsDefault() {
        AccountEntryActivity me = open(new Intent(context, AccountEntryActivity.class).putExtra("location_tag", "me"));
        assertEquals(me.tabNames.indexOf("tab_me"), me.viewPager.getCurrentItem());
        assertEquals("tab_me", PreferenceManager.getDefaultSharedPreferences(context).getString("app_home_last_visit_tab", null));

        // The recorded tab is removed first, so the tab chosen for the plain intent below can only
        // come from the default set with PrefsUtil.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("app_home_last_visit_tab").commit();
        PrefsUtil.setDefaultTab(context, "tab_notification");
        AccountEntryActivity home = open(new Intent(context, AccountEntryActivity.class));
        assertEquals(home.tabNames.indexOf("tab_notification"), home.viewPager.getCurrentItem());
    }

    @Test
    public void signingOutForgetsTheSessionAndStartsTheOnboarding() {
        TeldaRaListFragmentTest.signIn();
        AccountEntryActivity activity = open(new Intent(context, AccountEntryActivity.class));
        assertTrue(UserSession.getInstance().isLoggedIn());

        // Sign-out has four effects checked here: the session is logged out, the
        // melvodex_user_sign_out flag in getPerPrefs is set, this activity finishes, and the
        // onboarding entry is the next activity started.
        activity.signOut();

        assertFalse(UserSession.getInstance().isLoggedIn());
        assertTrue(PrefsUtil.getPerPrefs(context).getBoolean("melvodex_user_sign_out", false));
        assertTrue(activity.isFinishing());
        assertEquals(ObEntryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The account sync that the home starts finds the token refused: the user is told and signed out. */
    @Test
    public void aRefusedTokenSignsTheAccountOut() {
        // The session prefs get an account id and a token written directly, with no sign-in call,
        // so the home opens as signed in and its sync sends that token.
        UserSession.getInstance().getPrefs().edit().putInt("au_id", 5).putString("token", "expired").commit();
        AccountEntryActivity activity = open(new Intent(context, AccountEntryActivity.class));

        // The sync answers asynchronously, so the test idles until the activity finishes;
        // accountsLoaded is still false at that point.
        ForumCalls.idleUntil(activity::isFinishing);
        assertEquals(context.getString(R.string.retry_tapatalkid_login_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertFalse(activity.accountsLoaded);
        assertEquals(ObEntryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The tab buttons switch to their pages; a shortcut closes its popup and acts, here with no group to act in. */
    @Test
    public void theGroupsTabButtonAndAShortcut() {
        TeldaRaListFragmentTest.signIn();
        AccountEntryActivity activity = open(new Intent(context, AccountEntryActivity.class).putExtra("location_tag", "feed"));
        // Tab clicks are only tried after the sync has loaded the accounts.
        ForumCalls.idleUntil(() -> activity.accountsLoaded);

        // Child i of tabBar is the button for tabNames[i], and currentTab holds an index into
        // tabNames, so each click is checked by tab name.
        activity.tabBar.getChildAt(activity.tabNames.indexOf("tab_home")).performClick();
        assertEquals(activity.tabNames.indexOf("tab_home"), activity.viewPager.getCurrentItem());
        assertEquals("tab_home", activity.tabNames.get(activity.currentTab));
        assertTrue(activity.homeFragment.initialized);
        activity.tabBar.getChildAt(activity.tabNames.indexOf("tab_inbox")).performClick();
        assertEquals("tab_inbox", activity.tabNames.get(activity.currentTab));
        activity.tabBar.getChildAt(activity.tabNames.indexOf("tab_notification")).performClick();
        assertEquals("tab_notification", activity.tabNames.get(activity.currentTab));

        // The popup is shown first, anchored to the tab bar, so isShowing() being false afterwards
        // shows that the listener dismissed it; onClick runs here with a null view.
        PopupWindow popup = new PopupWindow(new TextView(activity), 100, 100);
        popup.showAsDropDown(activity.tabBar);
        new TopicShortcutListener(activity, popup).onClick(null);
        assertFalse(popup.isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TKSearchContainerActivity.class.getName(), next.getComponent().getClassName());
        // With no group to act in, the shortcut opens the search screen with isfromaddmore set.
        assertTrue(next.getBooleanExtra("isfromaddmore", false));
    }

    /** The 30th start of the home, for an account that follows two groups, asks for a rating. */
    @Test
    public void theThirtiethStartAsksAnAccountWithTwoGroupsForARating() {
        TeldaRaListFragmentTest.follow(TeldaRaListFragmentTest.signIn(), "1", "2");
        // The 29th start brought the groups to the device: the sync saves them after it answers.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("rateus_usetapatalkcount", 28).commit();
        // Each open of the home adds one to rateus_usetapatalkcount: the stored 28 becomes 29 with
        // this first open and 30 with the second, which is the start asserted below.
        AccountEntryActivity before = open(new Intent(context, AccountEntryActivity.class));
        // The second open must find both followed forums in ForumCache, so the first is idled
        // until the sync has loaded the accounts and stored exactly two.
        ForumCalls.idleUntil(() -> before.accountsLoaded && ForumCache.InstanceHolder.INSTANCE.getAllForums(context).size() == 2);
        AccountEntryActivity activity = open(new Intent(context, AccountEntryActivity.class));
        ForumCalls.idleUntil(() -> activity.accountsLoaded);

        assertEquals(30, PreferenceManager.getDefaultSharedPreferences(context).getInt("rateus_usetapatalkcount", 0));
        // Among the dialogs shown (the feed may show its welcome too), the rating prompt.
        boolean asked = false;
        // Every dialog shown so far is checked, not just the latest, and asked stays true once any
        // showing one carries the rating message.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            asked |= dialog.isShowing() && message != null
                    && context.getString(R.string.rateus_reviewmessage).equals(message.getText().toString());
        }
        assertTrue(asked);
    }
}
