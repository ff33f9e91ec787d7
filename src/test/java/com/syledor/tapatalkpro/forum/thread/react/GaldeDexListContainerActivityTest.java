package com.syledor.tapatalkpro.forum.thread.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.notice.award.adapter.AwardHistoryAdapter;
import app.post.data.PostAward;
import app.thread.react.list.ReactListFragment;
import app.util.ForumStatusCache2;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.PostData;
import com.syledor.tapatalkpro.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandIns;

/** A post's reaction lists, opened on the award tab as a post's award count opens them. */
@RunWith(RobolectricTestRunner.class)
public class GaldeDexListContainerActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void theAwardTabListsTheVipAwardsThePostHolds() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // The demo account (au_id 1000) gives post 7 of forum 1 a VIP award, then another.
        standIns.server.vendor.recordVipAward("1", "7", 1000);
        standIns.server.vendor.recordVipAward("1", "7", 1000);
        MelvodexForum forum = new MelvodexForum();
        forum.setId(1);
        forum.setName("Community");
        forum.setUrl("https://www.community.example/forums");
        ForumStatusCache2.SingletonHolder.INSTANCE.put(ForumStatus.initialForumStatus(context, forum, null));
        PostData post = new PostData();
        post.postId = "7";

        // The thread screen opens the list from a post's award count.
        Activity thread = Robolectric.buildActivity(Activity.class).setup().get();
        GaldeDexListContainerActivity.launch(thread, GaldeDexType.AWARD, 1, "3", post);
        Intent intent = shadowOf(thread).getNextStartedActivity();
        GaldeDexListContainerActivity activity = Robolectric.buildActivity(GaldeDexListContainerActivity.class, intent).setup().get();

        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < 300 && rows.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ReactListFragment && ((ReactListFragment) fragment).reactType == GaldeDexType.AWARD) {
                    RecyclerView list = fragment.requireView().findViewById(R.id.recyclerView);
                    for (Object row : ((AwardHistoryAdapter) list.getAdapter()).items) {
                        if (row instanceof PostAward) rows.add(row);
                    }
                }
            }
        }
        assertEquals(activity.reactTypes.indexOf(GaldeDexType.AWARD), ((ViewPager2) activity.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(2, rows.size());
        PostAward award = (PostAward) rows.get(0);
        assertEquals("demo", award.getSender().getForumUsername());
        assertTrue(award.getSpannedDescription().toString().contains("demo"));
    }
}
