/*
 * Drives the home feed adapter through its empty state, a topic card and card removal. The first
 * two tests attach the adapter to a list in the activity, then measure and lay it out at 1080 by
 * 1920 so the holder at position 0 exists and is bound. In those tests, lists stand in for the
 * adapter's click and card listeners and collect the taps. The third test works on the item list
 * alone, and the adapter is never attached to a view.
 */
package app.feed.card;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.card2.TopicCardViewHolder;

import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedCardAdapterTest {

    /** An empty home feed shows its no-data row, and a tap on its text reaches the list's listener. */
    @Test
    public void emptyFeedShowsItsMessageAndHandsOnTheTap() {
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        FeedCardAdapter adapter = new FeedCardAdapter(home, null);
        RecyclerView list = new RecyclerView(home);
        list.setLayoutManager(new LinearLayoutManager(home));
        list.setAdapter(adapter);
        home.setContentView(list);
        List<View> taps = new ArrayList<>();
        adapter.clickListener = taps::add;

        adapter.setCard("tk_feed_tab");
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Layout after measure creates and binds the rows; without it,
        // findViewHolderForAdapterPosition finds no holder.
        list.layout(0, 0, 1080, 1920);

        MessageViewHolder row = (MessageViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals(home.getString(com.melvodex.iap.R.string.feed_nodata), row.text.getText().toString());
        row.text.performClick();
        assertEquals(1, taps.size());
    }

    /** A topic in the home feed shows as a card with its title, and a tap on it reaches the screen. */
    @Test
    public void topicShowsAsACardAndReportsItsTap() {
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        FeedCardAdapter adapter = new FeedCardAdapter(home, null);
        RecyclerView list = new RecyclerView(home);
        list.setLayoutManager(new LinearLayoutManager(home));
        list.setAdapter(adapter);
        home.setContentView(list);
        List<Object> taps = new ArrayList<>();
        // Only the action is recorded; the data and position the adapter passes are ignored.
        adapter.cardListener = (action, data, position) -> taps.add(action);
        Topic topic = new Topic();
        topic.setId("12");
        topic.setTitle("Harbour walk");
        topic.setDisplayUsername("ann");
        topic.setCardType(101);

        adapter.addCards(new ArrayList<>(Arrays.asList(topic)));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        TopicCardViewHolder card = (TopicCardViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("Harbour walk", card.titleView.getText().toString());
        card.itemView.performClick();
        // Comparing whole lists also proves that the one click reported exactly one action.
        assertEquals(Arrays.<Object>asList(CardActionName.DiscussionCard_ItemClickAction), taps);
    }

    /** Cards leave the feed through the topic menu or by index; the last one leaves the no-data card. */
    @Test
    public void removingCardsNeverLeavesTheFeedBlank() {
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        FeedCardAdapter adapter = new FeedCardAdapter(home, null);
        Topic topic = new Topic();
        // Items go straight into the backing list, so addCards plays no part in what the removals
        // below see.
        adapter.getItems().addAll(Arrays.asList(topic, "item_quick_action"));

        // onSelected with the topic removes that topic and keeps the quick-action entry.
        adapter.onSelected(topic);
        assertEquals(Arrays.<Object>asList("item_quick_action"), adapter.getItems());
        // Both indexes fall outside the one-item list; the size check after them shows each is
        // ignored without an exception.
        adapter.removeCardAt(-1);
        adapter.removeCardAt(5);
        assertEquals(1, adapter.getItems().size());
        // Removing the last real item swaps in the no-data card rather than leaving the list
        // empty.
        adapter.removeCardAt(0);
        assertEquals(Arrays.<Object>asList("nodata_view_card"), adapter.getItems());
    }
}
