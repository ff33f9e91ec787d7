/*
 * A single Robolectric test opens the blog tab for a forum whose cached status has site type 3 and
 * whose server holds no blogs. It checks that the list ends with a Topic of feed type
 * "recommend_forums", and that the adapter holds exactly one forum, "Frugal Living".
 */
package app.forum.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubs.server.ForumCalls.idleUntil;

import android.content.Intent;

import app.blog.list.BlogListFragment;
import app.util.ForumStatusCache2;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ForumCalls;
import stubs.server.StandIns;

/** The blog tab of an RSS-hosted forum (site type 3): with no blogs it falls back to the forum's RSS feed. */
@RunWith(RobolectricTestRunner.class)
public class FeedParserTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void anEmptyRssBlogShowsTheFeedsRecommendedForums() {
        standIns.server.vendor.blogs.clear();
        ForumStatus status = ForumCalls.guest();
        // Set on the status before it is cached, since the tab reads the forum's status from the
        // cache.
        status.melvodexForum.setSiteType(3);
        ForumStatusCache2.SingletonHolder.INSTANCE.put(status);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class).putExtra("melvodex_forum_id", 1);
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        BlogListFragment tab = new BlogListFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        idleUntil(() -> !tab.loading);

        // Only the last item is checked; the items before it are not asserted.
        Object last = tab.adapter.getItems().get(tab.adapter.getItems().size() - 1);
        assertTrue(last instanceof Topic);
        assertEquals("recommend_forums", ((Topic) last).getFeedType());
        // The recommended forums are kept in adapter.forums, apart from the item list.
        assertEquals(1, tab.adapter.forums.size());
        assertEquals("Frugal Living", tab.adapter.forums.get(0).getName());
    }
}
