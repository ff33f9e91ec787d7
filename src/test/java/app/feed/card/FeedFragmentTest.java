package app.feed.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.feed.card2.TopicCardViewHolder;

import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandIns;

/** The home feed, the first tab of the signed-in home. */
@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void theFeedTabListsTheForumsTopicsAsCards() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class).putExtra("location_tag", "feed");
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().get();
        assertEquals(0, home.viewPager.getCurrentItem());
        FeedFragment feed = home.feedFragment;
        for (int i = 0; i < 500 && (feed.loading || !feed.refreshStarted); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        int at = -1;
        for (int i = 0; i < feed.adapter.getItems().size(); i++) {
            if (feed.adapter.getItems().get(i) instanceof Topic) at = i;
        }
        assertTrue(feed.adapter.getItems().toString(), at >= 0);
        assertEquals("Welcome to the forum", ((Topic) feed.adapter.getItems().get(at)).getTitle());
        feed.layoutManager.scrollToPositionWithOffset(at, 0);
        feed.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        feed.recyclerView.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        TopicCardViewHolder card = (TopicCardViewHolder) feed.recyclerView.findViewHolderForAdapterPosition(at);
        assertEquals("Welcome to the forum", card.titleView.getText().toString());

        // The stand-in's one page is the last: the page moved on, and the end of the list loads nothing more.
        assertEquals(2, feed.page);
        feed.scrollListener.onLoadMore(2);
        assertFalse(feed.loading);
    }
}
