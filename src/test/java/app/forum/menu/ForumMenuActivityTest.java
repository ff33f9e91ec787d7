package app.forum.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubs.server.ForumCalls.idleUntil;

import android.content.Intent;
import android.view.View;

import app.forum.home2.NotificationFragment;

import com.syledor.tapatalkpro.activity.forum.ForumMenuActivity;
import com.syledor.tapatalkpro.bean.NotificationData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandIns;

/** The forum menu started from its manifest entry for a forum of the stand-ins, by page type. */
@RunWith(RobolectricTestRunner.class)
public class ForumMenuActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    private static ForumMenuActivity start(int forumId, int pageType) {
        return Robolectric.buildActivity(ForumMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForumMenuActivity.class)
                        .putExtra("melvodex_forum_id", forumId).putExtra("page_type", pageType)).setup().get();
    }

    private static JSONObject notification(String fid, String user, String title) throws Exception {
        return new JSONObject().put("type", "like").put("fid", fid).put("title", title).put("feed_id", fid + title)
                .put("users", new JSONArray().put(new JSONObject().put("username", user).put("user_id", "7")));
    }

    @Test
    public void theNotificationsPageShowsTheForumsOwnNotifications() throws Exception {
        standIns.server.vendor.notifications.add(notification("1", "bob", "Spring gardens"));
        standIns.server.vendor.notifications.add(notification("9", "cy", "Other forum"));
        ForumMenuActivity menu = start(1, 13);
        idleUntil(() -> menu.rootFragment instanceof NotificationFragment
                && ((NotificationFragment) menu.rootFragment).adapter != null
                && ((NotificationFragment) menu.rootFragment).adapter.getItems().stream().anyMatch(i -> i instanceof NotificationData));
        NotificationFragment page = (NotificationFragment) menu.rootFragment;
        assertEquals("1", page.forumStatus.getForumId());
        assertEquals(1, page.adapter.getItems().stream().filter(i -> i instanceof NotificationData).count());
        page.contentView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.contentView.layout(0, 0, 1080, 1920);
        ArrayList<View> shown = new ArrayList<>();
        page.contentView.getChildAt(0).findViewsWithText(shown, "bob", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(shown.size() > 0);
    }

    @Test
    public void aForumThatCannotBeFoundIsToldAndTheMenuCloses() {
        ForumMenuActivity menu = start(999, 13);
        idleUntil(menu::isFinishing);
        assertEquals("Get Forum Info Failed", ShadowToast.getTextOfLatestToast());
    }
}
