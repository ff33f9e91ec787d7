package app.feed.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import app.feed.card2.GroupCardViewHolder;
import app.forum.cache.ForumCache;
import app.post.data.TypedValue2;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.forum.RebrandingConfig;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;
import com.syledor.tapatalkpro.activity.forum.more.SeeMorePopularActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.ForumCalls;
import stubs.server.StandIns;

/** The forum home's Trending tab: the forum's feed of cards and topics, on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ForumFeedFragmentTest {

    /**
     * Every ForumCalls call and every screen here talks to the server that the StandIns rule
     * provides.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    /** The home of the stand-in's forum, as ByoHelper opens it, with its Trending tab shown. */
    private static ForumFeedFragment showFeed(ForumStatus status) {
        status.setRebrandingConfig(new RebrandingConfig());
        ForumCache.InstanceHolder.INSTANCE.updateForum(status.melvodexForum);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class);
        intent.setData(Uri.parse("https://www.community.example/forums"));
        // Forum id 1 is the forum put into ForumCache above, and the id the see-more intent is
        // later checked for.
        intent.putExtra("melvodex_forum_id", 1);
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        // The home adds its tabs only after an asynchronous load. tabList is empty until then, so
        // reading index 1 any earlier would fail.
        ForumCalls.idleUntil(() -> !home.tabList.isEmpty());
        // Checking the title first means a change in tab order fails here, not at the cast below.
        assertEquals("Trending", home.tabLayout.getTabAt(1).getText().toString());
        home.tabLayout.getTabAt(1).select();
        return (ForumFeedFragment) home.tabList.get(1);
    }

    /** The feed once all its cards loaded: three at a time, the next three once the list is scrolled to its end. */
    private static ForumFeedFragment openFeed(ForumStatus status) throws InterruptedException {
        ForumFeedFragment feed = showFeed(status);
        scrollUntil(feed, () -> feed.isLastPageLoaded);
        return feed;
    }

    private static void scrollUntil(ForumFeedFragment feed, java.util.function.BooleanSupplier done) throws InterruptedException {
        // A card's request starts a second after the one before it: up to a minute for all.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            // Scroll only while no page is loading, so each scroll asks for one page. 100000 px
            // reaches the end of the list whatever its height.
            if (!feed.isLoadingCards) feed.feedRecyclerView.scrollBy(0, 100000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // After 3000 rounds of at least 20 ms, a condition still false fails the test.
        assertTrue(done.getAsBoolean());
    }

    private static List<String> streamTitles(ForumFeedFragment feed) {
        List<String> titles = new ArrayList<>();
        // Only Topic items count. Cards and other rows are skipped.
        for (Object item : feed.feedAdapter.getItems()) if (item instanceof Topic) titles.add(((Topic) item).getTitle());
        return titles;
    }

    /** The item's view, laid out on a 1080 x 1920 screen with the item at the top. */
    private static View showItem(ForumFeedFragment feed, int position) {
        // Views have no size until measured and laid out, and findViewByPosition gives null for an
        // item that isn't laid out.
        feed.layoutManager.scrollToPositionWithOffset(position, 0);
        feed.feedRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        feed.feedRecyclerView.layout(0, 0, 1080, 1920);
        return feed.layoutManager.findViewByPosition(position);
    }

    private static int indexOfCard(ForumFeedFragment feed, int id) {
        // This finds a card only if TypedValue2.equals matches an item built from the id, type 1
        // and null data. It gives -1 when there is no such card.
        return feed.feedAdapter.getItems().indexOf(new TypedValue2<>(id, 1, null));
    }

    @Test
    public void theFeedShowsTheForumsTopics() throws Exception {
        ForumFeedFragment feed = openFeed(ForumCalls.login("demo", "demo123"));
        assertEquals("[Welcome to the forum]", streamTitles(feed).toString());
        // Card 9 is the most recent topics card. It holds one topic: the forum's only one.
        TypedValue2 mostRecent = (TypedValue2) feed.feedAdapter.getItems().get(indexOfCard(feed, 9));
        assertEquals(1, ((List) mostRecent.data).size());
    }

    /** Ten trending topics a page; scrolling down loads the next page, up to the last. */
    @Test
    public void theNextPageLoadsOnScroll() throws Exception {
        ForumStatus demo = ForumCalls.login("demo", "demo123");
        // Eleven new topics plus the one already there makes 12. That is ten on the first page and
        // two on the second.
        for (int i = 1; i <= 11; i++) ForumCalls.call(demo, "new_topic", "1", ("Topic " + i).getBytes(), "Hello".getBytes());
        ForumFeedFragment feed = openFeed(demo);
        assertEquals(10, streamTitles(feed).size());
        assertFalse(feed.hasReachedEnd);

        // The list's scroll listener, as a scroll down at the list's end calls it.
        new ScrollPaginationListener(feed).onScrolled(feed.feedRecyclerView, 0, 10);
        ForumCalls.idleUntil(() -> streamTitles(feed).size() == 12 && !feed.isLoadingCards);
        // One more page was loaded, and it was the last one.
        assertEquals(2, feed.pageNumber);
        assertTrue(feed.hasReachedEnd);
    }

    /** The home's toolbar refresh reloads the Trending tab: a topic posted since shows. */
    @Test
    public void theToolbarsRefreshReloadsTheFeed() throws Exception {
        ForumStatus demo = ForumCalls.login("demo", "demo123");
        ForumFeedFragment feed = openFeed(demo);
        ForumCalls.call(demo, "new_topic", "1", "Fresh news".getBytes(), "Hello".getBytes());
        feed.getActivity().onOptionsItemSelected(new RoboMenuItem(1001));
        // The reload is asynchronous, so keep scrolling the feed until the new topic is among its
        // items.
        scrollUntil(feed, () -> streamTitles(feed).contains("Fresh news"));
    }

    @Test
    public void tappingATopicOpensItsThread() throws Exception {
        ForumFeedFragment feed = openFeed(ForumCalls.login("demo", "demo123"));
        // The first Topic item, whatever cards come before it.
        int position = feed.feedAdapter.getItems().indexOf(feed.feedAdapter.getItems().stream()
                .filter(item -> item instanceof Topic).findFirst().get());
        showItem(feed, position).performClick();

        Intent opened = shadowOf(feed.getActivity()).getNextStartedActivity();
        // Resolving through the package manager works whether or not the intent names its
        // component.
        assertEquals(ThreadActivity.class.getName(),
                feed.getActivity().getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        OpenThreadBuilder$ThreadParams params = opened.getParcelableExtra("forum_thread_params");
        assertEquals("Welcome to the forum", params.topic.getTitle());
    }

    /** The trending card lists the forum's trending topics; its "View all" opens them in the see-more list. */
    @Test
    public void theTrendingCardsViewAllOpensTheForumsTrendingList() throws Exception {
        ForumFeedFragment feed = openFeed(ForumCalls.login("demo", "demo123"));
        // Card 2 is the trending card.
        int position = indexOfCard(feed, 2);
        TypedValue2 trending = (TypedValue2) feed.feedAdapter.getItems().get(position);
        assertEquals("Welcome to the forum", ((Topic) ((List) trending.data).get(0)).getTitle());
        // Laying out the list creates the view holder, which findViewHolderForAdapterPosition
        // needs.
        showItem(feed, position);
        ((GroupCardViewHolder) feed.feedRecyclerView.findViewHolderForAdapterPosition(position)).selectAllButton.performClick();

        Intent opened = shadowOf(feed.getActivity()).getNextStartedActivity();
        assertEquals(SeeMorePopularActivity.class.getName(), opened.getComponent().getClassName());
        // A missing extra reads as -1 or 0 and fails.
        assertEquals(0, opened.getIntExtra("type", -1));
        assertEquals(1, opened.getIntExtra("melvodex_forum_id", 0));
    }

    /** A card's menu hides it: the most recent topics card leaves the feed. */
    @Test
    public void aCardsCloseRemovesIt() throws Exception {
        ForumFeedFragment feed = openFeed(ForumCalls.login("demo", "demo123"));
        int position = indexOfCard(feed, 9);
        showItem(feed, position);
        ((GroupCardViewHolder) feed.feedRecyclerView.findViewHolderForAdapterPosition(position)).moreIcon.performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        menu.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The removal runs on the main looper after the click.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, indexOfCard(feed, 9));
    }

    /** A guest on a forum that lets no guest read gets the no-data card alone, and no refresh. */
    @Test
    public void aGuestOfAClosedForumGetsNoFeed() throws Exception {
        ForumStatus guest = ForumCalls.guest();
        guest.setGuestOkay(false);
        // The status with guests refused is cached before showFeed opens the home.
        app.util.ForumStatusCache2.SingletonHolder.INSTANCE.put(guest);
        ForumFeedFragment feed = showFeed(guest);
        assertEquals("[nodata_view_card]", feed.feedAdapter.getItems().toString());
        // Pull-to-refresh is turned off, not just left without content.
        assertFalse(feed.swipeRefreshLayout.isEnabled());
    }
}
