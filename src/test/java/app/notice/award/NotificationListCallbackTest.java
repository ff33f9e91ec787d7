/*
 * Builds a forum response of five notification rows, runs it through NotificationListCallback
 * inside an Rx Observable, and checks which rows become award items and with which icons. The
 * notification helper fills one row's map. The test puts those maps under "result" in the response
 * body and feeds the response to the callback. The callback's emitter hands back the list, and the
 * test blocks on that single list.
 */
package app.notice.award;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.post.data.AwardItem;
import app.post.data.PostAward;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.EngineResponse;
import com.syledor.tapatalkpro.activity.R;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Emitter;
import rx.Observable;

/** A forum's award history: each notification type is sorted into its award's icon, others are left out. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListCallbackTest {

    /**
     * Every row has the same user id and time; only the type and sender vary, and the message is
     * built from the sender, so a description can be traced back to its row.
     */
    private static HashMap<String, Object> notification(int type, String from) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("user_id", 2);
        map.put("username", from);
        map.put("message", from + " gave you an award");
        map.put("time", "2026-01-02T10:00:00");
        return map;
    }

    @Test
    public void awardTypesGetTheirIconsAndOtherNotificationsAreSkipped() {
        Context context = RuntimeEnvironment.getApplication();
        MelvodexForum forum = new MelvodexForum();
        forum.setId(1);
        AwardMessageFormatter formatter = new AwardMessageFormatter(context, ForumStatus.initialForumStatus(context, forum, null));
        HashMap<String, Object> body = new HashMap<>();
        // 15 is silver, 5 gold, 6 diamond, 17 a gold point; 1 (a reply) is no award.
        body.put("result", new Object[] {notification(15, "ann"), notification(1, "bob"), notification(5, "cy"),
                notification(6, "di"), notification(17, "ed")});
        EngineResponse<Object> response = new EngineResponse<>();
        response.setResponse(body);

        // Observable.create gives the callback a real emitter, and toBlocking().single() fails
        // unless exactly one list is emitted, so onResponse must emit once and only once.
        List<AwardItem> items = Observable.create((Emitter<List<AwardItem>> emitter) ->
                new NotificationListCallback(emitter, formatter).onResponse(response), Emitter.BackpressureMode.BUFFER)
                .toBlocking().single();

        // Five rows go in and four come out: the type 1 row is dropped and the rest keep their
        // input order, so index 1 is the third input row, the type 5 one.
        assertEquals(4, items.size());
        assertEquals(R.drawable.tk_notification_silver_award_icon, items.get(0).getIconResId());
        assertEquals(R.drawable.tk_notification_gold_award_icon, items.get(1).getIconResId());
        assertEquals(R.drawable.tk_notification_diamond_award_icon, items.get(2).getIconResId());
        assertEquals(R.drawable.tk_notification_gold_point_icon, items.get(3).getIconResId());
        assertEquals("cy", ((PostAward) items.get(1)).getSender().getForumUsername());
        assertEquals("cy gave you an award", items.get(1).getSpannedDescription().toString());
    }
}
