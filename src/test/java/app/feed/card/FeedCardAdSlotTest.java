/*
 * Feeds six topic cards into the home feed adapter and checks the rows it lays out. The adapter
 * places ad slots among the topics, each slot's row is an AdViewHolder of zero height, and the
 * topics' rows keep their titles in the order added. The list is attached to the activity's window
 * and measured with an unbounded height so every item gets a child view. That lets a child's index
 * and its adapter position stand for each other.
 */
package app.feed.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdController;
import app.ads.AdViewHolder;
import app.feed.card2.TopicCardViewHolder;

import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home feed with its ad slots, when the refused ad SDKs' stand-ins serve no ad. */
@RunWith(RobolectricTestRunner.class)
public class FeedCardAdSlotTest {

    @Test
    public void anEmptyAdSlotLeavesTheTopicsInView() {
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        FeedCardAdapter adapter = new FeedCardAdapter(home, null);
        RecyclerView list = new RecyclerView(home);
        list.setLayoutManager(new LinearLayoutManager(home));
        list.setAdapter(adapter);
        home.setContentView(list);
        ArrayList<Object> topics = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            Topic topic = new Topic();
            topic.setId(String.valueOf(i));
            topic.setTitle("Topic " + i);
            topic.setDisplayUsername("ann");
            topic.setCardType(101);
            topics.add(topic);
        }

        adapter.addCards(topics);
        // Measured without a height limit, the list lays out every row at the height it takes.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Equal counts prove that no row was left out of the layout, so getChildAt(position) is
        // the row for that adapter position.
        assertEquals(adapter.getItemCount(), list.getChildCount());
        int shown = 0;
        int slots = 0;
        for (int position = 0; position < adapter.getItemCount(); position++) {
            RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(position));
            if (adapter.getItems().get(position) instanceof AdController) {
                slots++;
                assertTrue(row instanceof AdViewHolder);
                assertEquals(0, row.itemView.getMeasuredHeight());
            } else {
                // The post-increment makes the titles run from Topic 0 to Topic 5 in order,
                // whatever number of slots fall between them.
                assertEquals("Topic " + shown++, ((TopicCardViewHolder) row).titleView.getText().toString());
            }
        }
        assertEquals(6, shown);
        // The list passed in held only topics, so any AdController found was inserted by addCards
        // itself.
        assertTrue(slots > 0);
    }
}
