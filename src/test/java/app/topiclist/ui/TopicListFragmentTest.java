/*
 * Exercises a forum's latest-topics tab hosted in the forum screen, against the server the
 * StandIns rule provides. The open helper builds a status for forum 1, logs in and posts extra
 * topics through the engine when asked, then attaches the fragment and polls until its first load
 * ends. Tests then check the paging counters, the topic titles held in the adapter, how rows are
 * laid out, and the intent that a tapped row starts.
 */
package app.topiclist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.account.ForumLoginRequest;
import app.network.request.AbstractEngineListener;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandIns;

/** A forum's "latest" topic list tab, in the forum's screen, on the forum's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TopicListFragmentTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * Builds the host screen and forum state, seeds newTopics topics and returns the fragment
     * after its first load; with 0 there is no login and no posting, so only the forum's existing
     * topic is listed.
     */
    private TopicListFragment open(int newTopics) throws InterruptedException {
        SlidingMenuActivity forumScreen = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        MelvodexForum forum = new MelvodexForum();
        forum.setId(1);
        forum.setUrl("https://www.community.example/forums");
        forum.setUserName("demo");
        // Held in a one-element array so that the anonymous login listener can replace it with the
        // logged-in status, which the posting loop and the screen then use.
        ForumStatus[] status = {ForumStatus.initialForumStatus(forumScreen, forum, null)};
        // The login runs only when topics will be posted; with newTopics of 0, the initial status
        // is used unchanged.
        if (newTopics > 0) {
            new ForumLoginRequest(forumScreen, status[0], MelvodexEngine.CallMethod.SNC).login("demo", "demo123", false, false, true,
                    new ForumLoginRequest.ForumLoginListener() {
                        @Override
                        public void onSuccess(ForumStatus forumStatus) {
                            status[0] = forumStatus;
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage, String ssoImageUrl) {
                            // A failed login fails the test at once, so no topics are posted on a
                            // logged-out status.
                            throw new AssertionError(errorMessage);
                        }
                    }, null);
        }
        // Topics are posted in order 1 through newTopics, so the last one posted heads the list;
        // with 11, that is "Topic 11".
        for (int i = 1; i <= newTopics; i++) {
            // Each reply is ignored here; the fragment is added only after this loop has posted
            // every topic through callSyncList.
            new MelvodexEngine(new AbstractEngineListener() {
                @Override
                public void onEngineResponse(EngineResponse response) {
                }
            }, status[0], forumScreen, null).callSyncList("new_topic",
                    new ArrayList<>(Arrays.asList("1", ("Topic " + i).getBytes(), "Hello".getBytes())));
        }
        // The status used for posting is handed to the screen before the fragment is attached.
        forumScreen.forumStatus = status[0];
        TopicListFragment latest = TopicListFragment.newInstance("latest", 1016);
        forumScreen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, latest).commitNow();
        latest.setUserVisibleHint(true);
        waitFor(latest);
        return latest;
    }

    /**
     * Polls isLoading up to 500 times, sleeping 20 ms each time and draining the main looper so
     * that results posted to it are delivered; that caps the wait at about 10 seconds, and the
     * method returns without failing if loading is still on.
     */
    private static void waitFor(TopicListFragment list) throws InterruptedException {
        for (int i = 0; i < 500 && list.isLoading; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Puts the last adapter item at the top and lays out, so the layout manager is at the list's
     * end when the scroll listener is fired.
     */
    private static void scrollToEnd(TopicListFragment list) {
        list.layoutManager.scrollToPositionWithOffset(list.topicAdapter.getItemCount() - 1, 0);
        layOut(list);
    }

    /** Lays the list out on a 1080 x 1920 screen. */
    private static void layOut(TopicListFragment list) {
        list.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.recyclerView.layout(0, 0, 1080, 1920);
    }

    /**
     * Keeps only the titles of Topic items and skips any other kind of item the adapter holds.
     */
    private static List<String> titles(TopicListFragment list) {
        List<String> titles = new ArrayList<>();
        for (Object item : list.topicAdapter.getItems()) {
            if (item instanceof Topic) titles.add(((Topic) item).getTitle());
        }
        return titles;
    }

    @Test
    public void theLatestTabListsTheForumsTopics() throws Exception {
        TopicListFragment latest = open(0);
        assertEquals("[Welcome to the forum]", titles(latest).toString());
        // With nothing posted, the one existing topic gives an unread count and an offset of 1.
        assertEquals(1, latest.unreadCount);
        assertEquals(1, latest.offset);
    }

    /** Ten topics a page; the end of the list loads the next page until the server's total is reached. */
    @Test
    public void theListPagesUntilTheServersTotal() throws Exception {
        // Eleven posted plus the existing topic makes 12. The first page takes 10, so offset is 10
        // and unreadCount carries the total of 12, with the newest topic first.
        TopicListFragment latest = open(11);
        assertEquals(10, latest.offset);
        assertEquals(12, latest.unreadCount);
        assertEquals("Topic 11", titles(latest).get(0));
        scrollToEnd(latest);
        // The listener is built here, and onScrolled is called by hand with a downward dy of 10
        // rather than through a real scroll gesture.
        LoadMoreScrollListener end = new LoadMoreScrollListener(latest);

        end.onScrolled(latest.recyclerView, 0, 10);
        waitFor(latest);
        // The second page brings the remaining 2: 12 titles, with the oldest, the existing topic,
        // last at index 11.
        assertEquals(12, titles(latest).size());
        assertEquals("Welcome to the forum", titles(latest).get(11));
        scrollToEnd(latest);
        // With offset 12 equal to the total, another scroll to the end starts no load: isLoading
        // stays false and offset stays 12.
        end.onScrolled(latest.recyclerView, 0, 10);
        assertEquals(false, latest.isLoading);
        assertEquals(12, latest.offset);
    }

    /** A topic row wraps its content: two topics show on one screen, the second below the first. */
    @Test
    public void twoTopicsShowOneBelowTheOtherOnOneScreen() throws Exception {
        TopicListFragment latest = open(1);
        layOut(latest);
        View first = latest.layoutManager.findViewByPosition(0);
        View second = latest.layoutManager.findViewByPosition(1);
        assertNotNull(second);
        // The second row starts at or below the first row's bottom and above the 1920 px height,
        // so both rows fit on one screen.
        assertTrue(second.getTop() >= first.getBottom());
        assertTrue(second.getTop() < 1920);
    }

    /** A tap on a topic row opens the thread screen at that topic, in the list's forum. */
    @Test
    public void tappingATopicOpensItsThread() throws Exception {
        TopicListFragment latest = open(1);
        layOut(latest);
        // With one topic posted, position 0 holds Topic 1 and position 1 holds the existing topic,
        // which the title check below confirms.
        latest.layoutManager.findViewByPosition(1).performClick();

        Intent opened = shadowOf(latest.getActivity()).getNextStartedActivity();
        // The started intent is resolved through the package manager rather than read from its
        // component, so the check holds however the intent targets the thread screen.
        assertEquals(ThreadActivity.class.getName(),
                latest.getActivity().getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        OpenThreadBuilder$ThreadParams params = opened.getParcelableExtra("forum_thread_params");
        assertEquals("Welcome to the forum", params.topic.getTitle());
        // Building the thread screen from that intent confirms that forum id 1 travels with it.
        assertEquals(1, Robolectric.buildActivity(ThreadActivity.class, opened).setup().get().forumId);
    }
}
