/*
 * Robolectric tests of TKSearchContainerActivity. Its fragments list holds the forum search
 * (ExploreSearchFragment) at index 0 and the discussion cards (UserListFragment) at index 1. The
 * first and third tests send the query "frugal", once through setSearchQuery and once by typing
 * into the search box. They wait until the forums matched by the StandIns server reach the
 * recommended items of the adapter. The second test fills the discussions adapter by hand and lays
 * its RecyclerView out, to see which rows bind as blog cards.
 */
package com.syledor.tapatalkpro.directory.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.directory.search.ui.ExploreSearchFragment;
import app.directory.search.ui.ShadowCardViewHolder;
import app.directory.search.ui.UserListFragment;
import app.model.PagedList;

import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.bean.BlogListItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ForumCalls;
import stubs.server.StandIns;

/** A query in the explore search finds the directory's forums that match it. */
@RunWith(RobolectricTestRunner.class)
public class TKSearchContainerActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void aQueryListsTheMatchingForums() throws Exception {
        TKSearchContainerActivity activity = Robolectric.buildActivity(TKSearchContainerActivity.class).setup().get();
        // Index 0 of fragments is the forum search, whose adapter receives the matched forums.
        ExploreSearchFragment groups = (ExploreSearchFragment) activity.fragments.get(0);

        activity.setSearchQuery("frugal", true);
        List<String> names = new ArrayList<>();
        // Up to 100 rounds of 50 ms with a main-looper idle in each, so the search reply's
        // callback can run; the loop ends as soon as any forum name is collected.
        for (int i = 0; i < 100 && names.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Object forum : groups.adapter.recommendedItem.getItems()) {
                names.add(((MelvodexForum) forum).getName());
            }
        }
        // Exactly one forum, "Frugal Living", must match the query.
        assertEquals("[Frugal Living]", names.toString());
        assertEquals("frugal", activity.searchEditText.getText().toString());
    }

    /** A blog among a discussion card's results shows as a card of its own. */
    @Test
    public void aBlogInADiscussionCardShowsItsTitle() {
        TKSearchContainerActivity activity = Robolectric.buildActivity(TKSearchContainerActivity.class).setup().get();
        UserListFragment discussions = (UserListFragment) activity.fragments.get(1);
        BlogListItem blog = new BlogListItem();
        blog.setBlogTitle("Saving on groceries");
        // A card made with a null second argument starts empty; inserting the blog at index 0
        // makes it the card's first result.
        PagedList card = UserListFragment.createSearchCard(discussions, null);
        card.getItems().add(0, blog);
        discussions.adapter.items.add(card);
        // notifyDataSetChanged tells the adapter about the added card, and expandAll then turns
        // the card's items into visible child rows.
        discussions.adapter.notifyDataSetChanged();
        discussions.expandableManager.expandAll();

        RecyclerView list = discussions.recyclerView;
        // Measuring and laying out at 1080x2000 makes the RecyclerView bind its rows; without
        // this, getChildCount would be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows bound to a ShadowCardViewHolder are read, so other rows of the card add no
            // title.
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof ShadowCardViewHolder) {
                titles.add(((ShadowCardViewHolder) list.getChildViewHolder(list.getChildAt(i))).titleView.getText().toString());
            }
        }
        assertEquals("[Saving on groceries]", titles.toString());
    }

    /** Opened to add a group (AccountEntryActivity.openAddGroup: no keyword), typed text is still searched. */
    @Test
    public void typingSearchesOnTheAddGroupEntry() {
        TKSearchContainerActivity activity = Robolectric.buildActivity(TKSearchContainerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TKSearchContainerActivity.class)
                        .putExtra("isfromaddmore", true).putExtra("addmoretype", "all")).setup().get();
        // Idling once lets the work posted during setup run before the text changes.
        shadowOf(Looper.getMainLooper()).idle();
        activity.searchEditText.setText("frugal");
        // Moving the looper clock on by 500 ms runs any delayed work that the text change
        // scheduled, such as a search started after typing stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ExploreSearchFragment groups = (ExploreSearchFragment) activity.fragments.get(0);
        // Repeats until the forum search has a recommended item, since the reply arrives off the
        // main thread.
        ForumCalls.idleUntil(() -> !groups.adapter.recommendedItem.getItems().isEmpty());
        assertEquals("Frugal Living", ((MelvodexForum) groups.adapter.recommendedItem.getItems().get(0)).getName());
    }
}
