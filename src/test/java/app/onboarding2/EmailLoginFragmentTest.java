package app.onboarding2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.forum.cache.ForumCache;
import app.status.UserSession;
import app.teldara.list.TeldaRaListFragmentTest;

import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.zhy.http.okhttp.builder.GetBuilder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ForumCalls;
import stubs.server.StandIns;

/**
 * The onboarding's email sign-in (ObJoinActivity's "email_login" page) against the vendor API's
 * stand-in: the typed name and password sign in, the account syncs, and the account screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginFragmentTest {

    @Rule
    public final StandIns standIns = new StandIns();

    private final Context context = RuntimeEnvironment.getApplication();

    private ObJoinActivity signIn(String name, String password) throws InterruptedException {
        // The "function" extra picks which onboarding page the activity shows first; with
        // "email_login" its currentFragment is the EmailLoginFragment cast below.
        Intent intent = new Intent(context, ObJoinActivity.class).putExtra("function", "email_login");
        ObJoinActivity activity = Robolectric.buildActivity(ObJoinActivity.class, intent).setup().get();
        EmailLoginFragment page = (EmailLoginFragment) activity.currentFragment;
        page.usernameInput.setText(name);
        page.passwordInput.setText(password);
        page.loginButton.performClick();
        // Until the account screen starts, or a failed sign-in closes the progress dialog.
        for (int i = 0; i < 300 && shadowOf(activity).peekNextStartedActivity() == null
                && activity.progressDialog3.isShowing(); i++) {
            // The loop makes at most 300 polls, 20 ms apart, so the wait is bounded near six
            // seconds; sleeping gives background work time to post its results, which idle then
            // runs on the main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void theRightPasswordSignsInAndOpensTheAccountScreen() throws Exception {
        ObJoinActivity activity = signIn("demo@forumapp.example", "demo123");

        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals("demo", UserSession.getInstance().getUsername());
        assertEquals("demo@forumapp.example",
                PreferenceManager.getDefaultSharedPreferences(context).getString("handle", null));
        // getNextStartedActivity takes the intent off the shadow's queue, unlike the peek used
        // while waiting, so this check can be made only once per test.
        assertEquals(AccountEntryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordLeavesTheUserSignedOut() throws Exception {
        // The session is a static of the app: signed out here, whatever an earlier test left.
        app.status.UserSession.getInstance().getPrefs().edit().clear().commit();
        ObJoinActivity activity = signIn("demo@forumapp.example", "wrong");

        assertFalse(UserSession.getInstance().isLoggedIn());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * A forum picked while onboarding (kept as a favourite, as ObInterestActivity saves it) is
     * followed by the account once it signs in.
     */
    @Test
    public void theForumsPickedWhileOnboardingAreFollowedOnSignIn() throws Exception {
        UserSession account = TeldaRaListFragmentTest.follow(TeldaRaListFragmentTest.signIn(), "1");
        account.getPrefs().edit().clear().commit();
        MelvodexForum picked = new MelvodexForum();
        picked.setId(2);
        picked.setName("Frugal Living");
        picked.setUrl("https://www.forums.example/frugal");
        picked.setFavorite(true);
        ForumCache.InstanceHolder.INSTANCE.saveForumAsync(picked);
        // saveForumAsync returns before the write lands, so the test waits until forum 2 is in the
        // cache before the sign-in sync can read it.
        ForumCalls.idleUntil(() -> ForumCache.InstanceHolder.INSTANCE.containsForum(2));

        signIn("demo@forumapp.example", "demo123");
        // Re-asks the account info with the tid and token captured before the sign-in until its
        // JSON lists forum_id 2, which shows that the sync followed the picked forum.
        ForumCalls.idleUntil(() -> StandIns.send(new GetBuilder().url("https://apis.service.example/api/user/info/?au_id="
                + account.getTid() + "&token=" + account.getToken()).build()).toString().contains("\"forum_id\":\"2\""));
    }
}
