/*
 * Walks from the home feed to the trending see-more list and through it. The test signs in and
 * follows forum 1 with TeldaRaListFragmentTest's helpers, then opens AccountEntryActivity on its
 * feed. Once the feed has loaded, it finds the recommendation card and taps its view-all button.
 * The SeeMorePopularActivity that starts holds the SeeMoreFragment under test. The test checks its
 * first page, the thread a tap opens, and a scroll to the end that fetches an empty second page,
 * in that order. Waits sleep and idle the main looper in bounded loops, and laidOut forces a
 * layout so that view holders exist.
 */
package app.seemore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.card.FeedFragment;
import app.feed.card2.GroupCardViewHolder;
import app.teldara.list.TeldaRaListFragmentTest;

import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.forum.more.SeeMorePopularActivity;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ForumCalls;
import stubs.server.StandIns;

/** The see-more list of trending topics, opened from the home feed's trending card. */
@RunWith(RobolectricTestRunner.class)
public class SeeMoreFragmentTest {

    /**
     * A JUnit rule, so it is applied around each test method.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void theTrendingCardsViewAllListsTheTrendingTopicsAndATapOpensTheThread() throws Exception {
        TeldaRaListFragmentTest.follow(TeldaRaListFragmentTest.signIn(), "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class).putExtra("location_tag", "feed");
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().get();
        FeedFragment feed = home.feedFragment;
        ForumCalls.idleUntil(() -> home.accountsLoaded);
        // Up to 500 rounds of 20 ms, about 10 seconds; the loop stops once a refresh has started
        // and the feed is no longer loading, and does not fail on its own if that never happens.
        for (int i = 0; i < 500 && (feed.loading || !feed.refreshStarted); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If there are several FeedRecommendDataModel items the last one wins; -1 remains when
        // there is none, and the assertion then prints the items.
        int at = -1;
        for (int i = 0; i < feed.adapter.getItems().size(); i++) {
            if (feed.adapter.getItems().get(i) instanceof FeedRecommendDataModel) at = i;
        }
        assertTrue(feed.adapter.getItems().toString(), at >= 0);
        // Scrolling alone does not create the holder; laidOut measures and lays out the list so
        // the card's holder can be found at that position.
        feed.layoutManager.scrollToPositionWithOffset(at, 0);
        GroupCardViewHolder card = (GroupCardViewHolder) laidOut(feed.recyclerView).findViewHolderForAdapterPosition(at);
        card.selectAllButton.performClick();

        Intent seeMore = shadowOf(home).getNextStartedActivity();
        assertEquals(SeeMorePopularActivity.class.getName(), seeMore.getComponent().getClassName());
        SeeMorePopularActivity screen = Robolectric.buildActivity(SeeMorePopularActivity.class, seeMore).setup().get();
        SeeMoreFragment list = (SeeMoreFragment) screen.getSupportFragmentManager().findFragmentById(com.syledor.tapatalkpro.activity.R.id.content_frame);
        waitFor(list);
        assertEquals(View.GONE, list.loadingView.getVisibility());
        assertEquals(list.adapter.getItems().toString(), 1, topics(list));
        Topic topic = (Topic) list.adapter.getItems().get(0);
        assertEquals("Welcome to the forum", topic.getTitle());
        assertEquals("seemore_trending", topic.getFeedType());
        // After the first load the page is already 2, and the end of the test shows it stays 2
        // after the empty second page.
        assertEquals(2, list.page);

        laidOut(list.recyclerView).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent thread = shadowOf(screen).getNextStartedActivity();
        // The thread opens through a URI made of the package name and a view_topic path, with the
        // topic in the forum_thread_params extra.
        assertEquals(screen.getPackageName() + "://thread/view_topic", thread.getDataString());
        assertEquals(topic.getId(), ((OpenThreadBuilder$ThreadParams) thread.getParcelableExtra("forum_thread_params")).topic.getId());

        // Scrolled to its end, the list asks for the next page; the stand-in's second page is empty: nothing is
        // added, the loading row goes, the page stays, and no empty-state card replaces the topics.
        waitFor(list);
        // Scrolling to the last item and laying out again is what makes the list start its
        // next-page load, which loading being true confirms straight after.
        list.recyclerView.scrollToPosition(list.adapter.getItemCount() - 1);
        list.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.recyclerView.layout(0, 0, 1080, 4000);
        assertTrue(list.loading);
        waitFor(list);
        assertEquals(list.adapter.getItems().toString(), 1, topics(list));
        assertFalse(list.adapter.getItems().contains("melvodex_loading"));
        assertEquals(2, list.page);
    }

    /**
     * Counts only Topic items, leaving out the loading row and any other entries in the adapter.
     */
    private static int topics(SeeMoreFragment list) {
        int count = 0;
        for (Object item : list.adapter.getItems()) if (item instanceof Topic) count++;
        return count;
    }

    /**
     * Bounded like the feed wait: it stops once loading is false and the loading view is hidden,
     * or after about 10 seconds.
     */
    private static void waitFor(SeeMoreFragment list) throws InterruptedException {
        for (int i = 0; i < 500 && (list.loading || list.loadingView.getVisibility() == View.VISIBLE); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Measures and lays out at a fixed 1080 by 4000 pixels so RecyclerView binds rows to holders,
     * then idles the main looper so work posted during layout runs.
     */
    private static RecyclerView laidOut(RecyclerView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }
}
