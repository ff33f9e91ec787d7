package app.forum.follow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ForumCalls;
import stubs.server.StandIns;

/** A topic menu's actions against the forum's stand-in, which holds the welcome thread (id 102). */
@RunWith(RobolectricTestRunner.class)
public class TopicActionHandlerTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /** Subscribing asks the forum to subscribe and keeps the topic subscribed on the device as well. */
    @Test
    public void subscribingKeepsTheTopicSubscribedHereAndOnTheForum() {
        ForumStatus demo = ForumCalls.login("demo", "demo123");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Topic welcome = new Topic();
        welcome.setId("102");
        new TopicActionHandler(host, demo, welcome, null).onAction(4);
        assertTrue(welcome.isSubscribe());
        assertFalse(demo.melvodexForum.getLocalSubscribeTopic("102").getIsUnsubscribed());
        ForumCalls.idleUntil(() -> ((Object[]) ForumCalls.call(demo, "get_subscribed_topic").get("topics")).length == 1);
    }

    /** A feed topic whose forum the directory doesn't know takes the spinner down, for its unread and its share entries. */
    @Test
    public void aFeedTopicOfAForumNotFoundStopsLoading() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Topic topic = new Topic();
        topic.setId("102");
        topic.setUserFeedTopic(true);
        topic.setMelvodexForumId("999");
        for (int action : new int[] {1, 6}) {
            TopicActionHandler handler = new TopicActionHandler(host, null, topic, null);
            handler.onAction(action);
            ForumCalls.idleUntil(() -> !handler.progressDialog.isShowing());
        }
    }
}
