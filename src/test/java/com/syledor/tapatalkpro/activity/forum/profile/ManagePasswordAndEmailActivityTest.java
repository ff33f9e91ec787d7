/*
 * Signs in as demo, opens the change-password screen through its launch method and submits the
 * form, then asks the forum whether the new password took effect. The changePassword helper only
 * submits and returns the form; each test then waits on its own condition before asserting.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.account.password2.ChangePasswordFragment;
import app.forum.cache.ForumCache;

import com.melvodex.base.forum.ForumStatus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ForumCalls;
import stubs.server.StandIns;

/** One's own profile's change-password screen, against the forum's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ManagePasswordAndEmailActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    private ChangePasswordFragment changePassword(String old, String first, String again) {
        ForumStatus status = ForumCalls.login("demo", "demo123");
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        // launch only starts an intent from the host activity, which is then built into the screen
        // under test.
        ManagePasswordAndEmailActivity.launch(profile, status.getId(), 0);
        Intent intent = shadowOf(profile).getNextStartedActivity();
        ManagePasswordAndEmailActivity activity = Robolectric.buildActivity(ManagePasswordAndEmailActivity.class, intent).setup().get();
        // The activity's first fragment is the form; its three fields are filled and submitted
        // before any answer arrives.
        ChangePasswordFragment form = (ChangePasswordFragment) activity.getSupportFragmentManager().getFragments().get(0);
        form.oldPasswordEdit.setText(old);
        form.newPasswordEdit.setText(first);
        form.confirmPasswordEdit.setText(again);
        form.submitButton.performClick();
        return form;
    }

    @Test
    public void aChangedPasswordSignsInAfterwards() {
        ChangePasswordFragment form = changePassword("demo123", "fresh456", "fresh456");
        // Success both finishes the activity and puts the forum in ForumCache; waiting for both
        // makes sure saving is done before the cleanup below.
        ForumCalls.idleUntil(() -> form.activity.isFinishing() && ForumCache.InstanceHolder.INSTANCE.containsForum(form.forumStatus.getId()));
        assertTrue(ForumCalls.login("demo", "fresh456").isLogin());
        // The forum the new password was saved with is forgotten again, as the other tests expect.
        ForumCache.InstanceHolder.INSTANCE.removeForum(form.activity, form.forumStatus.melvodexForum);
    }

    @Test
    public void mismatchedNewPasswordsAreToldAndNothingIsSent() {
        ChangePasswordFragment form = changePassword("demo123", "fresh456", "fresh457");
        // A mismatch is caught before any request: a toast appears, the screen stays open, and the
        // old password still signs in.
        ForumCalls.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(form.activity.getString(com.melvodex.iap.R.string.tapatalkid_passwordandconfirm), ShadowToast.getTextOfLatestToast());
        assertFalse(form.activity.isFinishing());
        assertTrue(ForumCalls.login("demo", "demo123").isLogin());
    }
}
