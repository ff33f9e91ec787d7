/*
 * Robolectric tests that open the account home, switch to the notifications tab with its button,
 * and check the rows that the You and Subscriptions lists show after members act on the forum.
 * ForumCalls produces that forum activity, and list reads the vendor's notification lists back
 * without going through the screens. The helpers rows, row, opened and shows wait for rows, lay
 * them out, tap them and search their text. The home controller is kept in a field so that
 * closeTheHome can tear the home down after each test.
 */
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
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

    private ActivityController<AccountEntryActivity> homeController;

    /** The home is closed, so that its tabs, listening on the app's event bus, don't answer the next test's events. */
    @After
    public void closeTheHome() {
        // Lifecycle steps run in order; the field stays null when a test failed before the home
        // was built.
        if (homeController != null) homeController.pause().stop().destroy();
    }

    /** The demo account signed in and following the forum stand-in, on its home, moved to the Notifications tab by its button. */
    private AccountEntryActivity openNotifications() {
        return openNotifications(TeldaRaListFragmentTest.signIn());
    }

    /** The account, following the forum stand-in, on its home, moved to the Notifications tab by its button. */
    private AccountEntryActivity openNotifications(UserSession account) {
        // The account follows the forum before the home is built, so its first sync already
        // includes that forum.
        TeldaRaListFragmentTest.follow(account, "1");
        homeController = Robolectric.buildActivity(AccountEntryActivity.class,
                new Intent(context, AccountEntryActivity.class).putExtra("location_tag", "feed")).setup();
        AccountEntryActivity home = homeController.get();
        // The account sync that the home starts brings the badge too: it ends first.
        ForumCalls.idleUntil(() -> home.accountsLoaded);
        // The button is found by the tab's name, not by a fixed index, and the pager must then be
        // on that tab.
        home.tabBar.getChildAt(home.tabNames.indexOf("tab_notification")).performClick();
        assertEquals("tab_notification", home.tabNames.get(home.viewPager.getCurrentItem()));
        return home;
    }

    private static List<NotificationData> rows(NotificationFragment list) {
        // Items that are not NotificationData are filtered out, and a missing fragment or adapter
        // gives an empty list, so callers can poll this inside idleUntil before the list exists.
        return list == null || list.adapter == null ? new ArrayList<>() : list.adapter.getItems().stream()
                .filter(i -> i instanceof NotificationData).map(i -> (NotificationData) i).collect(Collectors.toList());
    }

    /** Waits for the tab's list (You or Subscriptions) to show a row of each kind, in this order. */
    private static List<NotificationData> rows(NotificationTabFragment tab, boolean you, String... kinds) {
        // The wait is on the count only, and the kinds are then asserted in order, so a list with
        // the right number of rows of the wrong kinds fails instead of waiting.
        ForumCalls.idleUntil(() -> rows(you ? tab.youFragment : tab.subscriptionFragment).size() == kinds.length);
        List<NotificationData> rows = rows(you ? tab.youFragment : tab.subscriptionFragment);
        assertEquals(Arrays.asList(kinds), rows.stream().map(NotificationData::getNotificationType).collect(Collectors.toList()));
        return rows;
    }

    /** The list laid out, and the row at the position. */
    private static View row(RecyclerView list, int position) {
        // Measured and laid out on every call, so a holder exists for the requested position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row and gives the thread that opens. */
    private static OpenThreadBuilder$ThreadParams opened(AccountEntryActivity home, View row) {
        row.performClick();
        // getNextStartedActivity takes the intent off the queue, so each call reads only what this
        // tap started.
        return shadowOf(home).getNextStartedActivity().getParcelableExtra("forum_thread_params");
    }

    private static boolean shows(View row, String text) {
        ArrayList<View> found = new ArrayList<>();
        row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** A notification list of the signed-in account as the vendor's stand-in answers it now. */
    private static JSONObject list(String which) {
        UserSession session = UserSession.getInstance();
        // Authenticates with the session's tid and token and returns the vendor's JSON answer
        // directly.
        return StandIns.send(new GetBuilder().url("https://apis.service.example/api/notification/" + which + "/list?au_id="
                + session.getTid() + "&token=" + session.getToken()).build());
    }

    /** The demo member's topic in the forum's subforum 3, as its id. */
    public static String demoTopic(ForumStatus demo, String title) {
        // Posts in subforum 3 with the body "My plan" and returns the topic id the forum assigns.
        return (String) ForumCalls.call(demo, "new_topic", "3", title.getBytes(), "My plan".getBytes()).get("topic_id");
    }

    @Test
    public void aMembersReplyAndLikeOnTheAccountsTopicAreTwoRowsNewestFirst() throws Exception {
        ForumStatus demo = ForumCalls.login("demo", "demo123");
        String topic = demoTopic(demo, "Retiring at 50");
        // The first post's id is read so that the like targets the topic's opening post and not
        // the reply.
        String first = (String) ((HashMap) ((Object[]) ForumCalls.call(demo, "get_thread", topic).get("posts"))[0]).get("post_id");
        ForumStatus admin = ForumCalls.login("admin", "admin123");
        String reply = (String) ForumCalls.call(admin, "reply_post", "3", topic, "".getBytes(), "Good plan".getBytes()).get("post_id");
        ForumCalls.call(admin, "like_post", first);

        AccountEntryActivity home = openNotifications();
        NotificationTabFragment tab = home.notificationFragment;
        // The like was written last but comes first, so the list is newest first; its two rows
        // also set the tab's badge to 2.
        List<NotificationData> rows = rows(tab, true, "like", "mytopic");
        RecyclerView list = tab.youFragment.recyclerView;
        assertTrue(shows(row(list, 0), "admin") && shows(row(list, 0), "Retiring at 50"));
        assertTrue(shows(row(list, 1), "Retiring at 50"));
        TextView button = (TextView) home.tabBar.getChildAt(home.tabNames.indexOf("tab_notification"));
        assertEquals("Notifications (2)", button.getText().toString());

        // Mark all read (once both lists, which bring the count too, have come): the
        // badge goes, and the forum's vendor has them read.
        ForumCalls.idleUntil(() -> tab.subscriptionFragment.adapter != null && !tab.subscriptionFragment.loading && !tab.youFragment.loading);
        tab.markAllReadButton.performClick();
        // Read-state is checked at the vendor: its badge total must fall to 0, and -1 is the
        // default so that a missing field cannot pass.
        ForumCalls.idleUntil(() -> list("me").optInt("total_badge_number", -1) == 0);
        ForumCalls.idleUntil(() -> "Notifications".equals(button.getText().toString()));
        // The row objects read before marking are checked too, so marking all read must change the
        // rows the adapter holds.
        assertFalse(rows.get(0).isUnread() || rows.get(1).isUnread());

        // The reply's row opens the thread at the reply.
        OpenThreadBuilder$ThreadParams thread = opened(home, row(list, 1));
        // Row 1 is the reply's row: the thread opens on the topic with the reply as its post id
        // and a forum id of 1.
        assertEquals(topic, thread.topic.getId());
        assertEquals(reply, thread.topic.getPostId());
        assertEquals(1, thread.forumId);
    }

    /**
     * A member waiting for approval, their topic and their reply are told to the forum's moderator:
     * the account of the moderator's name lists them as pending rows, and the topic's row opens it.
     */
    @Test
    public void aWaitingMembersTopicAndReplyArePendingRowsForTheModerator() {
        // The new member registers as a guest and then posts, which leaves both the topic and the
        // reply pending; an account with the moderator's address is then registered and signed in
        // on the sign-on service and saved as the session.
        ForumCalls.call(ForumCalls.guest(), "register", "newbie".getBytes(), "newbie123".getBytes(), "newbie@community.example".getBytes());
        ForumStatus newbie = ForumCalls.login("newbie", "newbie123");
        String topic = demoTopic(newbie, "First steps");
        ForumCalls.call(newbie, "reply_post", "3", topic, "".getBytes(), "And a question".getBytes());
        StandIns.send(new PostFormBuilder().url("https://sso.community.example/v2/register")
                .addParams("email", "admin@forumapp.example").addParams("password", "x").build());
        UserSession.getInstance().saveAccount(StandIns.send(new PostFormBuilder().url("https://sso.community.example/v2/signin")
                .addParams("email", "admin@forumapp.example").addParams("password", "x").build()), true);

        AccountEntryActivity home = openNotifications(UserSession.getInstance());
        NotificationTabFragment tab = home.notificationFragment;
        // Three pending rows, newest first: the reply, the topic and the member's registration;
        // only the first two name the topic.
        rows(tab, true, "pending_post", "pending_topic", "pending_user");
        RecyclerView list = tab.youFragment.recyclerView;
        for (int i = 0; i < 2; i++) assertTrue(shows(row(list, i), "newbie") && shows(row(list, i), "First steps"));
        // Row 1 is the topic's row.
        assertEquals(topic, opened(home, row(list, 1)).topic.getId());
    }

    @Test
    public void theListComesTwentyAPageAndTheNextAtItsEnd() {
        String topic = demoTopic(ForumCalls.login("demo", "demo123"), "Retiring at 50");
        ForumStatus admin = ForumCalls.login("admin", "admin123");
        // 21 replies, one more than the first page of 20 rows.
        for (int i = 1; i <= 21; i++) ForumCalls.call(admin, "reply_post", "3", topic, "".getBytes(), ("Reply " + i).getBytes());

        NotificationTabFragment tab = openNotifications().notificationFragment;
        // The first page holds 20 rows, newest first, so Reply 21 leads and Reply 1 is left for
        // the next page.
        ForumCalls.idleUntil(() -> rows(tab.youFragment).size() == 20);
        assertEquals("Reply 21", rows(tab.youFragment).get(0).getContent());
        RecyclerView list = tab.youFragment.recyclerView;
        // row lays the list out first, so the large scroll below has children to move and reaches
        // the list's end, where the next page loads.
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
        // demo subscribes to the topic and to subforum 3 before admin replies and posts, so both
        // events reach the Subscriptions list.
        ForumCalls.call(demo, "subscribe_topic", topic);
        ForumCalls.call(demo, "subscribe_forum", "3");
        String reply = (String) ForumCalls.call(admin, "reply_post", "3", topic, "".getBytes(), "Low fees".getBytes()).get("post_id");
        String newTopic = demoTopic(admin, "Bonds");

        AccountEntryActivity home = openNotifications();
        NotificationTabFragment tab = home.notificationFragment;
        // This switches the tab to its Subscriptions list.
        tab.subTabText.performClick();
        rows(tab, false, "newtopic", "sub");
        RecyclerView list = tab.subscriptionFragment.recyclerView;
        assertTrue(shows(row(list, 0), "Bonds") && shows(row(list, 0), "Early Retirement"));
        assertTrue(shows(row(list, 1), "admin") && shows(row(list, 1), "Index funds"));

        // The new topic's row opens it.
        assertEquals(newTopic, opened(home, row(list, 0)).topic.getId());
        // The reply's row, unread, opens the topic at the reply.
        assertEquals(reply, opened(home, row(list, 1)).topic.getPostId());

        // A long press offers to unsubscribe: the row goes, here and at the vendor.
        row(list, 1).performLongClick();
        // Item 0 of the long-press dialog unsubscribes: the row leaves the adapter at once, and
        // the vendor's list is polled until it is down to one.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        assertEquals(1, rows(tab.subscriptionFragment).size());
        ForumCalls.idleUntil(() -> list("sub").optJSONArray("list").length() == 1);
    }
}
