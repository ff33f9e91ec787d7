package app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.status.UserSession;
import app.teldara.list.TeldaRaListFragmentTest;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.ForumCalls;
import stubs.server.StandIns;

/**
 * The account entry's Notifications tab, opened by its tab button: what other members did on the
 * forum to the signed-in account's user there, read from the vendor's notification lists.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTabFragmentTest {

    @Rule
    public final StandIns standIns = new StandIns();

    private final Context context = RuntimeEnvironment.getApplication();

    /** The demo account signed in and following the forum stand-in, on its home, moved to the Notifications tab by its button. */
    private AccountEntryActivity openNotifications() {
        TeldaRaListFragmentTest.follow(TeldaRaListFragmentTest.signIn(), "1");
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class,
                new Intent(context, AccountEntryActivity.class).putExtra("location_tag", "feed")).setup().get();
        home.tabBar.getChildAt(home.tabNames.indexOf("tab_notification")).performClick();
        assertEquals("tab_notification", home.tabNames.get(home.viewPager.getCurrentItem()));
        return home;
    }

    private static List<NotificationData> rows(NotificationFragment list) {
        return list == null || list.adapter == null ? new ArrayList<>() : list.adapter.getItems().stream()
                .filter(i -> i instanceof NotificationData).map(i -> (NotificationData) i).collect(Collectors.toList());
    }

    /** Waits for the tab's list (You or Subscriptions) to show a row of each kind, in this order. */
    private static List<NotificationData> rows(NotificationTabFragment tab, boolean you, String... kinds) {
        ForumCalls.idleUntil(() -> rows(you ? tab.youFragment : tab.subscriptionFragment).size() == kinds.length);
        List<NotificationData> rows = rows(you ? tab.youFragment : tab.subscriptionFragment);
        assertEquals(Arrays.asList(kinds), rows.stream().map(NotificationData::getNotificationType).collect(Collectors.toList()));
        return rows;
    }

    /** The list laid out, and the row at the position. */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean shows(View row, String text) {
        ArrayList<View> found = new ArrayList<>();
        row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** A notification list of the signed-in account as the vendor's stand-in answers it now. */
    private static JSONObject list(String which) {
        UserSession session = UserSession.getInstance();
        return StandIns.send(new GetBuilder().url("https://apis.service.example/api/notification/" + which + "/list?au_id="
                + session.getTid() + "&token=" + session.getToken()).build());
    }

    /** The demo member's topic in the forum's subforum 3, as its id. */
    public static String demoTopic(ForumStatus demo, String title) {
        return (String) ForumCalls.call(demo, "new_topic", "3", title.getBytes(), "My plan".getBytes()).get("topic_id");
    }

    @Test
    public void aMembersReplyAndLikeOnTheAccountsTopicAreTwoRowsNewestFirst() throws Exception {
        ForumStatus demo = ForumCalls.login("demo", "demo123");
        String topic = demoTopic(demo, "Retiring at 50");
        String first = (String) ((HashMap) ((Object[]) ForumCalls.call(demo, "get_thread", topic).get("posts"))[0]).get("post_id");
        ForumStatus admin = ForumCalls.login("admin", "admin123");
        String reply = (String) ForumCalls.call(admin, "reply_post", "3", topic, "".getBytes(), "Good plan".getBytes()).get("post_id");
        ForumCalls.call(admin, "like_post", first);

        AccountEntryActivity home = openNotifications();
        NotificationTabFragment tab = home.notificationFragment;
        List<NotificationData> rows = rows(tab, true, "like", "mytopic");
        RecyclerView list = tab.youFragment.recyclerView;
        assertTrue(shows(row(list, 0), "admin") && shows(row(list, 0), "Retiring at 50"));
        assertTrue(shows(row(list, 1), "Retiring at 50"));
        TextView button = (TextView) home.tabBar.getChildAt(home.tabNames.indexOf("tab_notification"));
        assertEquals("Notifications (2)", button.getText().toString());

        // Mark all read (once the Subscriptions list, which brings the count too, has come): the
        // badge goes, and the forum's vendor has them read.
        ForumCalls.idleUntil(() -> tab.subscriptionFragment.adapter != null && !tab.subscriptionFragment.loading);
        tab.markAllReadButton.performClick();
        ForumCalls.idleUntil(() -> list("me").optInt("total_badge_number", -1) == 0);
        assertEquals("Notifications", button.getText().toString());
        assertFalse(rows.get(0).isUnread() || rows.get(1).isUnread());

        // The reply's row opens the thread at the reply.
        row(list, 1).performClick();
        OpenThreadBuilder$ThreadParams thread = shadowOf(home).getNextStartedActivity().getParcelableExtra("forum_thread_params");
        assertEquals(topic, thread.topic.getId());
        assertEquals(reply, thread.topic.getPostId());
        assertEquals(1, thread.forumId);
    }

    @Test
    public void theListComesTwentyAPageAndTheNextAtItsEnd() {
        String topic = demoTopic(ForumCalls.login("demo", "demo123"), "Retiring at 50");
        ForumStatus admin = ForumCalls.login("admin", "admin123");
        for (int i = 1; i <= 21; i++) ForumCalls.call(admin, "reply_post", "3", topic, "".getBytes(), ("Reply " + i).getBytes());

        NotificationTabFragment tab = openNotifications().notificationFragment;
        ForumCalls.idleUntil(() -> rows(tab.youFragment).size() == 20);
        assertEquals("Reply 21", rows(tab.youFragment).get(0).getContent());
        RecyclerView list = tab.youFragment.recyclerView;
        row(list, 0);
        list.scrollBy(0, 100000);
        ForumCalls.idleUntil(() -> rows(tab.youFragment).size() == 21);
        assertEquals("Reply 1", rows(tab.youFragment).get(20).getContent());
    }

    @Test
    public void subscriptionsListNewRepliesAndTopicsAndAnUnsubscribedRowIsDeleted() throws Exception {
        ForumStatus admin = ForumCalls.login("admin", "admin123");
        String topic = demoTopic(admin, "Index funds");
        ForumStatus demo = ForumCalls.login("demo", "demo123");
        ForumCalls.call(demo, "subscribe_topic", topic);
        ForumCalls.call(demo, "subscribe_forum", "3");
        ForumCalls.call(admin, "reply_post", "3", topic, "".getBytes(), "Low fees".getBytes());
        String newTopic = demoTopic(admin, "Bonds");

        AccountEntryActivity home = openNotifications();
        NotificationTabFragment tab = home.notificationFragment;
        tab.subTabText.performClick();
        rows(tab, false, "newtopic", "sub");
        RecyclerView list = tab.subscriptionFragment.recyclerView;
        assertTrue(shows(row(list, 0), "Bonds") && shows(row(list, 0), "Early Retirement"));
        assertTrue(shows(row(list, 1), "admin") && shows(row(list, 1), "Index funds"));

        // The new topic's row opens it.
        row(list, 0).performClick();
        OpenThreadBuilder$ThreadParams thread = shadowOf(home).getNextStartedActivity().getParcelableExtra("forum_thread_params");
        assertEquals(newTopic, thread.topic.getId());

        // A long press offers to unsubscribe: the row goes, here and at the vendor.
        row(list, 1).performLongClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        assertEquals(1, rows(tab.subscriptionFragment).size());
        ForumCalls.idleUntil(() -> list("sub").optJSONArray("list").length() == 1);
    }
}
