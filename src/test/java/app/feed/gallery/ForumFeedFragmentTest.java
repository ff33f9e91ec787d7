package app.feed.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.forum.RebrandingConfig;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;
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

import app.forum.cache.ForumCache;
import stubs.server.ForumCalls;
import stubs.server.StandIns;

/** The forum home's Trending tab: the forum's feed of cards and topics, on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ForumFeedFragmentTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /** The home of the stand-in's forum, as ByoHelper opens it, with its Trending tab shown and loaded. */
    private static ForumFeedFragment openFeed(ForumStatus status) {
        status.setRebrandingConfig(new RebrandingConfig());
        ForumCache.InstanceHolder.INSTANCE.updateForum(status.melvodexForum);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class);
        intent.setData(Uri.parse("https://www.community.example/forums"));
        intent.putExtra("melvodex_forum_id", 1);
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        ForumCalls.idleUntil(() -> !home.tabList.isEmpty());
        assertEquals("Trending", home.tabLayout.getTabAt(1).getText().toString());
        home.tabLayout.getTabAt(1).select();
        ForumFeedFragment feed = (ForumFeedFragment) home.tabList.get(1);
        // The cards load three at a time; the next three once the list is scrolled to its end.
        ForumCalls.idleUntil(() -> {
            if (!feed.isLoadingCards) feed.feedRecyclerView.scrollBy(0, 100000);
            return feed.isLastPageLoaded;
        });
        return feed;
    }

    private static List<String> streamTitles(ForumFeedFragment feed) {
        List<String> titles = new ArrayList<>();
        for (Object item : feed.feedAdapter.getItems()) if (item instanceof Topic) titles.add(((Topic) item).getTitle());
        return titles;
    }

    private static void layOut(ForumFeedFragment feed) {
        feed.feedRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        feed.feedRecyclerView.layout(0, 0, 1080, 1920);
    }

    @Test
    public void theFeedShowsTheForumsTopics() {
        ForumFeedFragment feed = openFeed(ForumCalls.login("demo", "demo123"));
        assertEquals("[Welcome to the forum]", streamTitles(feed).toString());
    }
}
