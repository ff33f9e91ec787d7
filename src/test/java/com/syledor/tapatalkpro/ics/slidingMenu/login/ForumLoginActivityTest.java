/*
 * Tests ForumLoginActivity as ForumLoginManager starts it for a guest ForumStatus of forum 7.
 * knowTheForum puts that status into ForumCache and ForumStatusCache2 before each test, and
 * forgetTheForum removes it afterwards. open captures the Intent the manager starts from a plain
 * activity, builds the login screen, and waits until the fragment on top of fragmentStack has a
 * view. register and signIn fill in and submit the RegisterFragment or ForumJoinFragment found
 * there. Results are read back from ForumStatusCache2, the latest toast and isFinishing.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.account.password2.ForgetPasswordFragment;
import app.forum.cache.ForumCache;
import app.login.connect.ForumJoinFragment;
import app.login.connect.ForumLoginManager;
import app.login.connect.RegisterFragment;
import app.util.ForumStatusCache2;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ForumCalls;
import stubs.server.StandIns;

/** The forum's sign-in screen as the login flow opens it: sign in, register, forgot password, against the forum's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForumLoginActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    private final Context context = RuntimeEnvironment.getApplication();
    private ForumStatus guest;

    /** The forum as the app knows it; id 7, so that the other tests' forum 1 is left alone. */
    private static ForumStatus guest() {
        MelvodexForum forum = new MelvodexForum();
        forum.setId(7);
        forum.setUrl("https://www.community.example/forums");
        // A fresh status on each call; the first test uses one to put the forum back to a guest.
        return ForumStatus.initialForumStatus(RuntimeEnvironment.getApplication(), forum, null);
    }

    @Before
    public void knowTheForum() {
        guest = guest();
        MelvodexForum forum = guest.melvodexForum;
        ForumCache.InstanceHolder.INSTANCE.cacheForums(new ArrayList<>(Collections.singletonList(forum)));
        ForumStatusCache2.SingletonHolder.INSTANCE.put(guest);
    }

    /** The app forgets the forum again, as the other tests expect to find only their own. */
    @After
    public void forgetTheForum() {
        ForumCache.InstanceHolder.INSTANCE.removeForum(context, guest.melvodexForum);
        ForumStatusCache2.SingletonHolder.INSTANCE.removeForumStatus(guest);
    }

    /** The screen that ForumLoginManager opens, register form or not. */
    private ForumLoginActivity open(boolean register) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ForumLoginManager manager = new ForumLoginManager(caller);
        // The manager's forumStatus is set directly; both open paths read it.
        manager.forumStatus = guest;
        if (register) {
            manager.openRegisterActivity(false);
        } else {
            manager.openLoginActivity();
        }
        // Both manager calls only start the screen from caller; the Intent is taken from its
        // shadow and built for real below.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ForumLoginActivity activity = Robolectric.buildActivity(ForumLoginActivity.class, intent).setup().get();
        // Waits only for the top fragment's view; register and signIn also wait for their own
        // fields before typing.
        ForumCalls.idleUntil(() -> top(activity).getView() != null);
        return activity;
    }

    private static Fragment top(ForumLoginActivity activity) {
        // peek leaves the stack as it is; the tests read the top again after menu clicks to see
        // which fragment replaced it.
        return activity.fragmentStack.peek();
    }

    private static void register(ForumLoginActivity activity, String name, String email, String password) {
        RegisterFragment form = (RegisterFragment) top(activity);
        // The form's views are set after the fragment's view exists, so usernameEdit is awaited
        // before typing.
        ForumCalls.idleUntil(() -> form.usernameEdit != null);
        form.usernameEdit.setText(name);
        form.emailEdit.setText(email);
        form.passwordEdit.setText(password);
        form.registerButton.performClick();
    }

    private static void signIn(ForumLoginActivity activity, String name, String password) {
        ForumJoinFragment join = (ForumJoinFragment) top(activity);
        ForumCalls.idleUntil(() -> join.engine != null);
        join.usernameEdit.setText(name);
        join.passwordEdit.setText(password);
        join.loginButton.performClick();
    }

    @Test
    public void aNewUserRegistersAndSignsInAsThemselves() {
        ForumLoginActivity registering = open(true);
        register(registering, "newcomer", "newcomer@mail.example", "secret9");
        // A successful registration finishes the activity, so waiting for isFinishing waits for
        // the server's reply.
        ForumCalls.idleUntil(registering::isFinishing);
        // The registration leaves forum 7's cached status logged in under the new user name.
        ForumStatus status = ForumStatusCache2.SingletonHolder.INSTANCE.get(guest.getId());
        assertTrue(status.isLogin());
        assertEquals("newcomer", status.melvodexForum.getUserName());

        // A fresh guest status replaces the logged-in one, so the sign-in below has to succeed on
        // its own.
        ForumStatusCache2.SingletonHolder.INSTANCE.put(guest());
        ForumLoginActivity signingIn = open(false);
        signIn(signingIn, "newcomer", "secret9");
        ForumCalls.idleUntil(signingIn::isFinishing);
        assertTrue(ForumStatusCache2.SingletonHolder.INSTANCE.get(guest.getId()).isLogin());
    }

    /** The sign-in screen's Register item opens the register form, as the forum's get_config allows sign-up in the app. */
    @Test
    public void theRegisterItemOpensTheRegisterForm() {
        ForumCalls.withConfig(guest);
        ForumLoginActivity activity = open(false);
        ForumJoinFragment join = (ForumJoinFragment) top(activity);
        ForumCalls.idleUntil(() -> join.engine != null);
        // Selecting item 37377 directly on ForumJoinFragment; the assert expects it to push
        // RegisterFragment.
        join.onOptionsItemSelected(new RoboMenuItem(37377));
        assertTrue(top(activity) instanceof RegisterFragment);
    }

    @Test
    public void aTakenUserNameIsRefusedAndTheFormStays() {
        ForumLoginActivity activity = open(true);
        register(activity, "demo", "other@mail.example", "secret9");
        // Waits for the server's refusal, which arrives as a toast.
        ForumCalls.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("That username is already taken", ShadowToast.getTextOfLatestToast());
        // On a refusal the screen keeps running, so the user can correct the form.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aWrongPasswordIsToldAndTheScreenStays() {
        ForumLoginActivity activity = open(false);
        signIn(activity, "demo", "nope");
        ForumCalls.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forgotPasswordSendsTheMailRequestAndSaysSo() {
        ForumLoginActivity activity = open(false);
        ForumJoinFragment join = (ForumJoinFragment) top(activity);
        ForumCalls.idleUntil(() -> join.engine != null);
        join.usernameEdit.setText("demo");
        // With usernameEdit filled, item 37378 pushes ForgetPasswordFragment, whose usernameField
        // starts with that name.
        join.onOptionsItemSelected(new RoboMenuItem(37378));
        ForgetPasswordFragment reset = (ForgetPasswordFragment) top(activity);
        // The button and its controller appear after the view, so the click waits for both.
        ForumCalls.idleUntil(() -> reset.resetButton != null && reset.resetController != null);
        assertEquals("demo", reset.usernameField.getText().toString());
        reset.resetButton.performClick();
        // Once the reset request is sent, the activity finishes and a toast names the address the
        // mail went to.
        ForumCalls.idleUntil(activity::isFinishing);
        assertEquals("A reset link was sent to demo@community.example", ShadowToast.getTextOfLatestToast());
    }
}
