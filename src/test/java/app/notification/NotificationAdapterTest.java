/*
 * Parses a hand-built notification page with ViewGroupUtilsApi14.parseNotificationPage, checks the
 * page's badge count and tip flag, then loads the parsed rows into a NotificationAdapter and
 * checks view types and bound text. No RecyclerView drives the adapter: items go into getItems()
 * first, holders come from onCreateViewHolder on a bare FrameLayout, and onBindViewHolder is
 * called by position, so one holder can be rebound to another row.
 */
package app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import androidx.transition.ViewGroupUtilsApi14;

import app.notification.ui.holder.MessageViewHolder;
import app.notification.ui.holder.PostStatusViewHolder;

import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationAdapterTest {

    /**
     * Every row shares fid "3" and a first sender with user_id "7". feed_id comes from the type,
     * so a "pm" row gets "pm-1". The text sits under whichever field is named: "content" for pm
     * rows, "title" for like and tip rows.
     */
    private static JSONObject row(String type, String user, String field, String text) throws Exception {
        return new JSONObject().put("type", type).put("fid", "3").put(field, text).put("feed_id", type + "-1")
                .put("users", new JSONArray().put(new JSONObject().put("username", user).put("user_id", "7")));
    }

    /** A page of the list as the notification API answers it, shown as the list's rows. */
    @Test
    public void pageRowsAreBoundByTheirTab() throws Exception {
        PMContentActivity activity = Robolectric.buildActivity(PMContentActivity.class).setup().get();
        JSONObject page = new JSONObject().put("total_badge_number", 2).put("list", new JSONArray()
                .put(row("pm", "ann", "content", "See you at noon"))
                .put(row("like", "bob", "title", "Spring gardens"))
                .put(row("tip", "cy", "title", "Spring gardens"))
                .put(row("pm", "dee", "content", "See you at noon")));
        // Only the fourth row (index 3) gets two more senders, each with a username alone, so its
        // senders are dee, eve and fay in that order.
        page.getJSONArray("list").getJSONObject(3).getJSONArray("users")
                .put(new JSONObject().put("username", "eve")).put(new JSONObject().put("username", "fay"));
        Notification notification = ViewGroupUtilsApi14.parseNotificationPage(activity, page);
        assertEquals(2, notification.getTotalBadgeNumber());
        assertTrue(notification.isContainsTip());

        NotificationAdapter adapter = new NotificationAdapter(activity, "notification_you", null, null, null);
        adapter.getItems().addAll(notification.getNotificationDatas());
        // Row 0 is a pm and takes type 1, and row 1 is a like and takes type 2; the same numbers
        // are passed to onCreateViewHolder below, which is why the casts hold.
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));

        FrameLayout parent = new FrameLayout(activity);
        MessageViewHolder message = (MessageViewHolder) adapter.onCreateViewHolder(parent, 1);
        adapter.onBindViewHolder(message, 0);
        String messageText = message.contentView.getText().toString();
        assertTrue(messageText, messageText.contains("ann") && messageText.contains("See you at noon"));

        PostStatusViewHolder like = (PostStatusViewHolder) adapter.onCreateViewHolder(parent, 2);
        adapter.onBindViewHolder(like, 1);
        String likeText = like.contentView.getText().toString();
        assertTrue(likeText, likeText.contains("bob") && likeText.contains("Spring gardens"));
        // Of three senders, the first two stand apart.
        adapter.onBindViewHolder(message, 3);
        String threeText = message.contentView.getText().toString();
        assertTrue(threeText, threeText.startsWith("dee, eve") && threeText.contains("fay"));
    }
}
