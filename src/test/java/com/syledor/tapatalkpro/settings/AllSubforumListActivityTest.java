/*
 * Opens AllSubforumListActivity for forum 1, which is put into ForumCache first, and reads the
 * subforum names its subforumAdapter holds. names renders them with List.toString, giving a string
 * such as "[General]". open waits until the three subforums are listed in name order. The tests
 * then narrow the list through searchEdit and its clear button, or, with subscribe_mode true, tap
 * a row and check the local subforum DAO instead of a started activity.
 */
package com.syledor.tapatalkpro.settings;

import static stubs.server.ForumCalls.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.forum.cache.ForumCache;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.activity.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StandIns;

/** The list of a forum's subforums with its search box, against the forum's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AllSubforumListActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    private static String names(AllSubforumListActivity activity) {
        List<String> names = new ArrayList<>();
        // Each item is cast to Subforum, so any other item type in the adapter would throw
        // ClassCastException.
        for (Object item : activity.subforumAdapter.getItems()) names.add(((Subforum) item).getName());
        return names.toString();
    }

    private static AllSubforumListActivity open(boolean subscribeMode) throws InterruptedException {
        MelvodexForum forum = new MelvodexForum();
        forum.setId(1);
        forum.setUrl("https://www.community.example/forums");
        // Forum 1 is cached before the Intent names it by id alone.
        ForumCache.InstanceHolder.INSTANCE.cacheForums(new ArrayList<>(Collections.singletonList(forum)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllSubforumListActivity.class)
                .putExtra("melvodex_forum_id", 1).putExtra("subscribe_mode", subscribeMode);
        AllSubforumListActivity activity = Robolectric.buildActivity(AllSubforumListActivity.class, intent).setup().get();
        // Expects all three subforums in alphabetical order before any test step runs.
        idleUntil(() -> "[Early Retirement, General, Introductions]".equals(names(activity)));
        return activity;
    }

    @Test
    public void theSubforumsAreListedByNameAndNarrowedBySearch() throws InterruptedException {
        AllSubforumListActivity activity = open(false);

        // Text of only spaces leaves the full list, and it is checked with no wait.
        activity.searchEdit.setText("  ");
        assertEquals("[Early Retirement, General, Introductions]", names(activity));
        activity.searchEdit.setText("gen");
        // The lower-case "gen" narrows the list to "General", so the match ignores case.
        idleUntil(() -> "[General]".equals(names(activity)));
        activity.searchEdit.setText("nothing like it");
        // A query with no match shows noResultView; the wait is on its visibility, not on the
        // list.
        idleUntil(() -> activity.noResultView.isShown());

        // Clearing empties the box and restores all three names without a wait.
        activity.findViewById(R.id.clear).performClick();
        assertEquals("", activity.searchEdit.getText().toString());
        assertEquals("[Early Retirement, General, Introductions]", names(activity));
    }

    @Test
    public void inSubscribeModeATapFollowsTheSubforumInsteadOfOpeningIt() throws InterruptedException {
        AllSubforumListActivity activity = open(true);
        RecyclerView list = activity.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // Position 1 is "General" in name order; the click goes to the row's subforum_item_layout.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.subforum_item_layout).performClick();
        // The tap stores forum 1's subforum "1" as subscribed, and no activity is started, so the
        // tap follows rather than opens.
        assertTrue(TkForumDaoCore.getSubforumDao().fetchSubforum(1, "1").isSubscribe());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
