package com.syledor.tapatalkpro.activity.directory.ics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import app.cache2.PrefsUtil;
import app.status.UserSession;

import com.syledor.tapatalkpro.directory.onboarding.ObEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The signed-in home as links, the sign-in and the profile's sign-out use it. */
@RunWith(RobolectricTestRunner.class)
public class AccountEntryActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private AccountEntryActivity open(Intent intent) {
        return Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().get();
    }

    @Test
    public void aLinksTagPicksTheTabElseTheSignInsDefault() {
        AccountEntryActivity me = open(new Intent(context, AccountEntryActivity.class).putExtra("location_tag", "me"));
        assertEquals(me.tabNames.indexOf("tab_me"), me.viewPager.getCurrentItem());
        assertEquals("tab_me", PreferenceManager.getDefaultSharedPreferences(context).getString("app_home_last_visit_tab", null));

        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("app_home_last_visit_tab").commit();
        PrefsUtil.setDefaultTab(context, "tab_notification");
        AccountEntryActivity home = open(new Intent(context, AccountEntryActivity.class));
        assertEquals(home.tabNames.indexOf("tab_notification"), home.viewPager.getCurrentItem());
    }

    @Test
    public void signingOutForgetsTheSessionAndStartsTheOnboarding() {
        UserSession.getInstance().getPrefs().edit().putInt("au_id", 5).putString("token", "t").commit();
        AccountEntryActivity activity = open(new Intent(context, AccountEntryActivity.class));
        assertTrue(UserSession.getInstance().isLoggedIn());

        activity.signOut();

        assertFalse(UserSession.getInstance().isLoggedIn());
        assertTrue(PrefsUtil.getPerPrefs(context).getBoolean("melvodex_user_sign_out", false));
        assertTrue(activity.isFinishing());
        assertEquals(ObEntryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
