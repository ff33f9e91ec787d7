/*
 * Seeds two VIP awards and a 5 Kin tip on post 7 of forum 1, then opens
 * GaldeDexListContainerActivity through its launch helper and checks the award tab. The awards go
 * through standIns.server.vendor, and the tip goes through sign-in and tip HTTP requests sent with
 * StandIns.send. waitFor polls a condition while sleeping and idling the main looper, since these
 * loads complete asynchronously. Forum 1's status is cached and the post carries one liker before
 * launch, and together these settle the tab list. The award ReactListFragment is then found among
 * the activity's fragments, and its AwardHistoryAdapter rows are read and laid out.
 */
package com.syledor.tapatalkpro.forum.thread.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.notice.award.adapter.AwardHistoryAdapter;
import app.post.data.PostAward;
import app.thread.react.list.ReactListFragment;
import app.util.ForumStatusCache2;

import com.melvodex.base.config.FunctionConfig;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.postlib.model.PostData;
import com.syledor.tapatalkpro.activity.R;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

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

    /**
     * Checks up to 1500 times with 20 ms sleeps, about 30 s, idling the main looper after each
     * failed check so posted callbacks run; the assignment in the loop condition keeps the last
     * result, and assertTrue fails the test if it never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = false;
        for (int i = 0; i < 1500 && !(met = condition.getAsBoolean()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(met);
    }

    @Test
    public void theAwardTabListsTheVipAwardsAndTipsThePostHolds() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // The demo account (au_id 1000) gives post 7 of forum 1 a VIP award, then another, and tips it 5 Kin.
        standIns.server.vendor.recordVipAward("1", "7", 1000);
        // A second identical award, so the tab holds two award rows.
        standIns.server.vendor.recordVipAward("1", "7", 1000);
        // The sign-in reply's au_id and token are what authorise the tip request below.
        JSONObject account = StandIns.send(new PostFormBuilder().url("https://sso.community.example/v2/signin")
                .addParams("email", "demo@forumapp.example").addParams("password", "629ecde99b6124eda55916d7ee4a0ae8").build());
        StandIns.send(new PostFormBuilder().url("https://apis.app.example/api/kin/tip").addParams("au_id", account.getString("au_id"))
                .addParams("token", account.getString("token")).addParams("fid", "1").addParams("pid", "7").addParams("count", "5").build());
        // Tips are listed where the app's function config turns Kin on.
        waitFor(() -> FunctionConfig.getFunctionConfig(context).isEnableKin());
        MelvodexForum forum = new MelvodexForum();
        forum.setId(1);
        forum.setName("Community");
        forum.setUrl("https://www.community.example/forums");
        // Forum 1's status is cached before launch, so the activity can find the forum by id 1.
        ForumStatusCache2.SingletonHolder.INSTANCE.put(ForumStatus.initialForumStatus(context, forum, null));
        PostData post = new PostData();
        post.postId = "7";
        HashMap<String, Object> liker = new HashMap<>();
        liker.put("username", "ann");
        // A mutable list with one liker map; the like tab then shows even though the forum has no
        // "like".
        post.likeUsers = new ArrayList<>(Collections.singletonList(liker));

        // The thread screen opens the list from a post's award count.
        Activity thread = Robolectric.buildActivity(Activity.class).setup().get();
        // launch only starts an activity from thread; the Intent is read from its shadow and built
        // below.
        GaldeDexListContainerActivity.launch(thread, GaldeDexType.AWARD, 1, "3", post);
        Intent intent = shadowOf(thread).getNextStartedActivity();
        GaldeDexListContainerActivity activity = Robolectric.buildActivity(GaldeDexListContainerActivity.class, intent).setup().get();

        // reactTypes is filled asynchronously; AWARD comes last, so waiting for it waits for the
        // whole list.
        waitFor(() -> activity.reactTypes.contains(GaldeDexType.AWARD));
        // The like tab shows for a post with likers, though the forum has no "like"; the award tab is always last.
        assertEquals(Arrays.asList(GaldeDexType.LIKE, GaldeDexType.AWARD), activity.reactTypes);
        // Current item 1 is the award tab, the second of the two types, so the screen opened on
        // awards.
        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.viewPager)).getCurrentItem());
        ReactListFragment awards = null;
        // The last matching fragment wins, and awards stays null if none matches.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ReactListFragment && ((ReactListFragment) fragment).reactType == GaldeDexType.AWARD) {
                awards = (ReactListFragment) fragment;
            }
        }
        RecyclerView list = awards.requireView().findViewById(R.id.recyclerView);
        // rows is the adapter's own list, so waitFor sees it grow as the loads land.
        List<Object> rows = ((AwardHistoryAdapter) list.getAdapter()).items;
        // Three rows in order: two PostAward entries for the two awards, then one UserBean for the
        // tipper.
        waitFor(() -> rows.size() == 3);
        PostAward award = (PostAward) rows.get(0);
        assertEquals("demo", award.getSender().getForumUsername());
        assertTrue(award.getSpannedDescription().toString().contains("demo"));
        assertTrue(rows.get(1) instanceof PostAward);
        UserBean tipper = (UserBean) rows.get(2);
        assertEquals("demo", tipper.getForumUsername());
        assertEquals(5, tipper.getKinRewardAmount());
        // The tipper's row shows the Kin given.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        TextView kin = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.person_item_kin_reward);
        assertEquals("5", kin.getText().toString());
    }
}
