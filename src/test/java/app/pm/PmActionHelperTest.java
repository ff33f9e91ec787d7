/*
 * Drives one private message through PmActionHelper: the demo account sends it to admin, then
 * admin reads it, marks it unread and deletes it. After each step the test reads the inbox again
 * through call to check the result. getMessage answers through an Observable that is blocked on.
 * markUnread and deleteMessage answer through an EngineListener, so those steps poll with
 * idleUntil until the Answer holder is filled. The steps share one PrivateMessage and must run in
 * this order, because each acts on the message the step before left.
 */
package app.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import app.network.request.EngineListener;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.syledor.tapatalkpro.bean.PrivateMessage;

import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandIns;

import static stubs.server.ForumCalls.call;
import static stubs.server.ForumCalls.idleUntil;
import static stubs.server.ForumCalls.login;

/** A received message read, marked unread and deleted through PmActionHelper on the forum's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PmActionHelperTest {

    /**
     * A JUnit rule, so it is applied around each test method.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    private final Context context = RuntimeEnvironment.getApplication();

    /** Keeps the engine's answer. */
    static class Answer implements EngineListener {
        /**
         * A one-slot array owned by the test, so the test sees what the listener wrote and can
         * clear it between steps.
         */
        final EngineResponse[] answer;

        Answer(EngineResponse[] answer) {
            this.answer = answer;
        }

        @Override
        public void onEngineResponse(EngineResponse response) {
            answer[0] = response;
        }

        @Override
        public boolean isRetryable() {
            return false;
        }

        @Override
        public void setRetryable(boolean retry) {
        }
    }

    /**
     * Reads the given account's inbox afresh on each call and turns only its first row into a
     * PrivateMessage; an empty list gives null, which the final assertion relies on after the
     * delete.
     */
    private PrivateMessage inboxHead(ForumStatus status) {
        Object[] inbox = (Object[]) call(status, "get_box", "inbox").get("list");
        return inbox.length == 0 ? null : PrivateMessage.createPMBean((HashMap) inbox[0], context, "inbox", true);
    }

    @Test
    public void aReadMessageIsMarkedUnreadThenDeleted() {
        ForumStatus demo = login("demo", "demo123");
        call(demo, "create_message", new byte[][] {"admin".getBytes()}, "Agenda".getBytes(), "Line one\nLine two".getBytes());
        ForumStatus admin = login("admin", "admin123");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PmActionHelper helper = new PmActionHelper(activity, admin);
        PrivateMessage message = inboxHead(admin);

        // Fetching the message is what marks it read: the inbox row's state is 2 afterwards, while
        // the fetched fields fill the shared PrivateMessage.
        EngineResponse read = helper.getMessage(message.getMsgId(), message.getBoxId()).toBlocking().single();
        helper.fillMessage((HashMap<String, Object>) read.getResponse(), message);
        assertEquals("Agenda", message.getMsgSubject());
        assertEquals("Line one\nLine two", message.getTextBody());
        assertEquals(2, inboxHead(admin).getMsgState());

        EngineResponse[] answer = new EngineResponse[1];
        helper.markUnread(message.getMsgId(), new Answer(answer));
        idleUntil(() -> answer[0] != null);
        // After markUnread the same row's state drops from 2 to 1.
        assertEquals(1, inboxHead(admin).getMsgState());

        // Cleared so the next wait is ended only by the delete's own answer, not by the markUnread
        // answer still in the slot.
        answer[0] = null;
        helper.deleteMessage(message.getMsgId(), message.getBoxId(), new Answer(answer));
        idleUntil(() -> answer[0] != null);
        assertTrue(helper.toOperationResult(answer[0]).success);
        assertEquals(null, inboxHead(admin));
    }
}
