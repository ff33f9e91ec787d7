package app.feed.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.feed.card2.TopicCardViewHolder;
import app.forum.cache.ForumCache;
import app.teldara.list.TeldaRaListFragmentTest;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

import stubs.server.ForumCalls;
import stubs.server.StandIns;

/** The home feed, the first tab of the signed-in home. */
@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /** The feed tab of the signed-in home, once the account sync is over and its first page loaded. */
    private static FeedFragment openFeed() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class).putExtra("location_tag", "feed");
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().get();
        assertEquals(0, home.viewPager.getCurrentItem());
        FeedFragment feed = home.feedFragment;
        // The account sync that the home starts ends first, and its forums are stored after it: a
        // card takes its forum from them when it is bound.
        ForumCalls.idleUntil(() -> home.accountsLoaded && !ForumCache.InstanceHolder.INSTANCE.getAllForums(home).isEmpty());
        // Up to 500 rounds of 20 ms, about 10 seconds. The sleep lets background loads progress,
        // and idling hands their results to the main thread. refreshStarted is checked too,
        // because loading is still false before the refresh begins.
        for (int i = 0; i < 500 && (feed.loading || !feed.refreshStarted); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return feed;
    }

    /** The card of the feed's last topic, laid out, or null without a topic. */
    private static TopicCardViewHolder lastTopicCard(FeedFragment feed) {
        shadowOf(Looper.getMainLooper()).idle();
        // Stays -1 when there is no topic. The loop keeps the index of the last topic found.
        int at = -1;
        for (int i = 0; i < feed.adapter.getItems().size(); i++) {
            if (feed.adapter.getItems().get(i) instanceof Topic) at = i;
        }
        if (at < 0) return null;
        // Brings the card to the top before layout, so it is bound even when it sits far down the
        // list.
        feed.layoutManager.scrollToPositionWithOffset(at, 0);
        feed.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // Laid out last, so the card is bound to the item a tap reads (its forum is set on binding).
        feed.recyclerView.layout(0, 0, 1080, 4000);
        return (TopicCardViewHolder) feed.recyclerView.findViewHolderForAdapterPosition(at);
    }

    @Test
    public void theFeedTabListsTheForumsTopicsAsCards() throws Exception {
        TeldaRaListFragmentTest.follow(TeldaRaListFragmentTest.signIn(), "1");
        FeedFragment feed = openFeed();
        TopicCardViewHolder card = lastTopicCard(feed);
        // The message on failure is the feed's items, to show what the feed held instead.
        assertEquals(feed.adapter.getItems().toString(), "Welcome to the forum", card.titleView.getText().toString());

        // The stand-in's one page is the last: the page moved on, and the end of the list loads nothing more.
        assertEquals(2, feed.page);
        feed.scrollListener.onLoadMore(2);
        assertFalse(feed.loading);
    }

    /**
     * A topic that the user subscribed to is a card of the feed; its menu's Unsubscribe takes it out
     * of the feed, which a refresh doesn't bring back, and ends the subscription on the forum.
     */
    @Test
    public void aSubscribedTopicsCardMenuUnsubscribesFromIt() throws Exception {
        TeldaRaListFragmentTest.follow(TeldaRaListFragmentTest.signIn(), "1");
        ForumStatus demo = ForumCalls.login("demo", "demo123");
        // The first topic of forum 1, taken from indexes 0 to 19, the first 20 topics.
        Object topicId = ((HashMap) ((Object[]) ForumCalls.call(demo, "get_topic", "1", 0, 19).get("topics"))[0]).get("topic_id");
        ForumCalls.call(demo, "subscribe_topic", topicId);
        FeedFragment feed = openFeed();
        TopicCardViewHolder card = lastTopicCard(feed);
        // Read through the card's adapter position, to confirm the topic entered the feed as a
        // subscription.
        assertEquals("subscribe_topic", ((Topic) feed.adapter.getItems().get(card.getAdapterPosition())).getFeedType());

        card.moreIcon.performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the card's menu is checked to be Unsubscribe before it is clicked, so the
        // click hits that action.
        assertEquals("Unsubscribe", ((MoreActionAdapter) menu.getListView().getAdapter()).getView(1, null, null)
                .<TextView>findViewById(R.id.item_name).getText().toString());
        shadowOf(menu).clickOnItem(1);
        assertNull(lastTopicCard(feed));

        // The subscription ends on the forum in the background. It is waited for before the
        // refresh, so the refresh sees it gone.
        ForumCalls.idleUntil(() -> ((Object[]) ForumCalls.call(demo, "get_subscribed_topic").get("topics")).length == 0);
        feed.onRefresh();
        ForumCalls.idleUntil(() -> !feed.loading);
        assertNull(lastTopicCard(feed));
    }
}
