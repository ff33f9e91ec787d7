/*
 * Signs in as a member through ForumCalls.login, opens the rename screen for a topic through
 * EditTitlePrefixActivity.start, and submits a shorter title. It then waits until the latest toast
 * shows the forum's own error text for a member who is not a moderator. The screen must still be
 * open afterwards, so the error leaves the user on it.
 */
package app.network.request;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static stubs.server.ForumCalls.idleUntil;
import static stubs.server.ForumCalls.login;

import android.app.Activity;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.activity.forum.newtopic.EditTitlePrefixActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandIns;

/** An XML-RPC fault from the forum reaches the screen with the forum's own text. */
@RunWith(RobolectricTestRunner.class)
public class XmlPullCallbackTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void aFaultsTextIsShownWhenAMemberWhoIsNoModeratorRenamesATopic() {
        ForumStatus demo = login("demo", "demo123");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Topic topic = new Topic();
        topic.setId("3");
        topic.setTitle("Welcome to the forum");
        EditTitlePrefixActivity.start(host, demo.getId(), topic);
        // start only records the intent on the host, so the rename screen is built from
        // getNextStartedActivity to receive the same extras.
        EditTitlePrefixActivity rename = Robolectric.buildActivity(EditTitlePrefixActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        rename.titleEdit.setText("Welcome");
        rename.onOptionsItemSelected(new RoboMenuItem(1));
        // The answer arrives later, so the test waits until the toast text appears instead of
        // reading it only once.
        idleUntil(() -> "You are not a moderator".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(rename.isFinishing());
    }
}
