/*
 * Tests BlogListFragment inside a SlidingMenuActivity opened for forum 1, with server data from
 * the StandIns rule. openBlogTab caches the guest forum status, attaches the tab and waits until
 * its loading flag clears. row lays out the RecyclerView at phone size so view holders exist
 * before a click. The checks cover item order, with the category header first, opening a blog,
 * filtering by a picked category, and the card shown when there are no blogs.
 */
package app.blog.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.server.ForumCalls.idleUntil;

import android.content.Intent;
import android.view.View;

import app.feed.card.FeedForumItem;
import app.util.ForumStatusCache2;

import com.syledor.tapatalkpro.activity.forum.BlogCategoryActivity;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ForumCalls;
import stubs.server.StandIns;

/** The blog tab of the stand-in forum's home, whose site holds blogs 12 ("Guides") and 11 ("News"). */
@RunWith(RobolectricTestRunner.class)
public class BlogListFragmentTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /** The forum's home with its blog tab, once the tab's first load is done, laid out on a phone's screen. */
    private BlogListFragment openBlogTab() {
        // Cached before the activity is built, so the forum screens find the forum's status when
        // they start.
        ForumStatusCache2.SingletonHolder.INSTANCE.put(ForumCalls.guest());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class).putExtra("melvodex_forum_id", 1);
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        BlogListFragment tab = new BlogListFragment();
        // commitNow attaches the fragment synchronously, so its load has begun before the wait
        // below polls it.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Returns only after the first load, so every test starts from a filled adapter.
        idleUntil(() -> !tab.loading);
        return tab;
    }

    private static View row(BlogListFragment tab, int position) {
        // findViewHolderForAdapterPosition returns null for rows that were never laid out, so a
        // measure and layout pass with exact 1080x1920 specs comes first.
        tab.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        tab.recyclerView.layout(0, 0, 1080, 1920);
        return tab.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theBlogTabShowsTheBlogsAndATapOpensOne() {
        BlogListFragment tab = openBlogTab();
        // Position 0 is the category header marker string, so the blogs start at position 1.
        assertEquals("tag_view_type_category", tab.adapter.getItems().get(0));
        assertEquals("Saving on groceries", ((BlogListItem) tab.adapter.getItems().get(1)).getBlogTitle());
        assertEquals("The forum has a blog", ((BlogListItem) tab.adapter.getItems().get(2)).getBlogTitle());
        // The click goes to the card inside the row, not to the row itself, and the started intent
        // carries the first blog's id, "12".
        row(tab, 1).findViewById(com.syledor.tapatalkpro.activity.R.id.cardview_layout).performClick();
        Intent opened = shadowOf(tab.activity).getNextStartedActivity();
        assertEquals(BlogActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("12", opened.getStringExtra("blogId"));
    }

    /** The category header opens the picker; the category picked there is all the tab shows. */
    @Test
    public void aPickedCategoryShowsOnlyItsBlogs() {
        BlogListFragment tab = openBlogTab();
        // The header row starts BlogCategoryActivity, which is then built from the recorded
        // intent.
        row(tab, 0).performClick();
        BlogCategoryActivity picker = Robolectric.buildActivity(BlogCategoryActivity.class,
                shadowOf(tab.activity).getNextStartedActivity()).setup().get();
        idleUntil(() -> picker.listView.getAdapter() != null);
        assertEquals(3, picker.categories.size());
        // Clicks position 1 if index 1 is "News" and position 2 otherwise, so the outcome does not
        // depend on the order of the categories.
        picker.listView.performItemClick(null, picker.categories.get(1).getCategoryName().equals("News") ? 1 : 2, 0);
        // Two items after filtering: the header and the single blog of the picked category.
        idleUntil(() -> tab.adapter.getItems().size() == 2);
        assertEquals("The forum has a blog", ((BlogListItem) tab.adapter.getItems().get(1)).getBlogTitle());
    }

    @Test
    public void anEmptyBlogShowsItsEmptyCard() {
        // Cleared before the tab opens, so its first load sees no blogs.
        standIns.server.vendor.blogs.clear();
        BlogListFragment tab = openBlogTab();
        // Exactly one item: no category header, only the FeedForumItem card.
        assertEquals(1, tab.adapter.getItems().size());
        assertTrue(tab.adapter.getItems().get(0) instanceof FeedForumItem);
    }
}
