/*
 * Starts ForumMenuActivity from an intent that carries a forum id and a page type, then checks
 * which root fragment it shows and what that fragment loads. The notifications test first creates
 * activity on the forum through direct server calls, then waits for the page to list it. The
 * online test signs members in and drives a pull to refresh. The last test starts the menu for a
 * forum id that no forum has.
 */
package app.forum.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.server.ForumCalls.idleUntil;

import android.content.Intent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.forum.home2.NotificationFragment;
import app.forum.members.ForumDrawerFragment;
import app.notification.NotificationTabFragmentTest;
import app.teldara.list.TeldaRaListFragmentTest;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.syledor.tapatalkpro.activity.forum.ForumMenuActivity;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ForumCalls;
import stubs.server.StandIns;

/** The forum menu started from its manifest entry for a forum of the stand-ins, by page type. */
@RunWith(RobolectricTestRunner.class)
public class ForumMenuActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * The activity is built and set up in one step, so its creation reads melvodex_forum_id and
     * page_type from this intent. Loading is left to the looper, which the callers wait on.
     */
    private static ForumMenuActivity start(int forumId, int pageType) {
        return Robolectric.buildActivity(ForumMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForumMenuActivity.class)
                        .putExtra("melvodex_forum_id", forumId).putExtra("page_type", pageType)).setup().get();
    }

    /**
     * The forum's notifications page for the signed-in account that follows it: the admin quotes the
     * demo member's post and sends them a message; the page lists both, newest first, and the
     * message's row opens it.
     */
    @Test
    public void theNotificationsPageListsWhatHappenedOnTheForum() throws Exception {
        // An account signs in and follows forum 1, so the notifications page has a followed forum
        // whose events it can list.
        TeldaRaListFragmentTest.follow(TeldaRaListFragmentTest.signIn(), "1");
        String topic = NotificationTabFragmentTest.demoTopic(ForumCalls.login("demo", "demo123"), "Spring gardens");
        ForumStatus admin = ForumCalls.login("admin", "admin123");
        // The quote targets the first post of demo's new topic, as the admin sees the thread.
        Object first = ((HashMap) ((Object[]) ForumCalls.call(admin, "get_thread", topic).get("posts"))[0]).get("post_id");
        byte[] quote = (byte[]) ForumCalls.call(admin, "get_quote_post", first).get("post_content");
        // The reply body is the quote text returned by get_quote_post followed by the admin's own
        // words.
        ForumCalls.call(admin, "reply_post", "3", topic, "".getBytes(), (new String(quote) + "Agreed").getBytes());
        String pm = (String) ForumCalls.call(admin, "create_message", new Object[] {"demo".getBytes()}, "Seeds".getBytes(), "Want some?".getBytes()).get("msg_id");

        // Page type 13 is the type this test expects to open a NotificationFragment for forum 1.
        ForumMenuActivity menu = start(1, 13);
        // The adapter is created asynchronously and can hold items other than NotificationData.
        // The wait therefore counts only notification rows and ends once both the quote and the
        // message are there.
        idleUntil(() -> menu.rootFragment instanceof NotificationFragment
                && ((NotificationFragment) menu.rootFragment).adapter != null
                && ((NotificationFragment) menu.rootFragment).adapter.getItems().stream().filter(i -> i instanceof NotificationData).count() == 2);
        NotificationFragment page = (NotificationFragment) menu.rootFragment;
        assertEquals("1", page.forumStatus.getForumId());
        // The list is newest first. The message was sent after the quote, so it sits at index 0
        // and the quote at index 1.
        assertEquals("pm", ((NotificationData) page.adapter.getItems().get(0)).getNotificationType());
        assertEquals("quote", ((NotificationData) page.adapter.getItems().get(1)).getNotificationType());
        // Measuring and laying out at 1080 by 1920 makes the list bind its rows, so the row views
        // exist and can be searched for text and clicked.
        page.contentView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.contentView.layout(0, 0, 1080, 1920);
        ArrayList<View> shown = new ArrayList<>();
        // The second child is the quote's row, and it must show the topic's title.
        page.contentView.getChildAt(1).findViewsWithText(shown, "Spring gardens", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(shown.size() > 0);

        // Clicking the first row, the message, must start PMContentActivity with a PrivateMessage
        // extra whose id matches the one create_message returned.
        page.contentView.getChildAt(0).performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals(PMContentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(pm, ((PrivateMessage) opened.getSerializableExtra("PrivateMessage")).getMsgId());
    }

    /** The who-is-online page lists the members signed in to the forum, and a pull lists them again. */
    @Test
    public void theOnlinePageListsWhoIsSignedInAndAPullReloadsIt() {
        ForumCalls.login("demo", "demo123");
        // Page type 666 is the type this test expects to open a ForumDrawerFragment.
        ForumMenuActivity menu = start(1, 666);
        idleUntil(() -> menu.rootFragment instanceof ForumDrawerFragment && names((ForumDrawerFragment) menu.rootFragment).contains("demo"));
        ForumDrawerFragment page = (ForumDrawerFragment) menu.rootFragment;
        // Only demo has signed in at this point and the first load has finished, so the list must
        // not show admin yet.
        assertFalse(page.refreshLayout.isRefreshing() || names(page).contains("admin"));

        ForumCalls.login("admin", "admin123");
        // The refreshing flag is set before the listener runs so the load can clear it when it
        // ends. The listener is read by reflection from the mListener field because setRefreshing
        // does not call onRefresh.
        page.refreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(page.refreshLayout, "mListener")).onRefresh();
        idleUntil(() -> !page.refreshLayout.isRefreshing() && names(page).contains("admin"));
    }

    private static List<String> names(ForumDrawerFragment page) {
        List<String> names = new ArrayList<>();
        // Collects one display name or user name for each user the fragment holds in users.
        for (UserBean user : page.users) names.add(user.getForumUserDisplayNameOrUserName());
        return names;
    }

    @Test
    public void aForumThatCannotBeFoundIsToldAndTheMenuCloses() {
        // Forum id 999 matches no forum, so the activity is expected to show a failure toast and
        // then finish itself.
        ForumMenuActivity menu = start(999, 13);
        idleUntil(menu::isFinishing);
        assertEquals("Get Forum Info Failed", ShadowToast.getTextOfLatestToast());
    }
}
