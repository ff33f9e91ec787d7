package com.syledor.tapatalkpro.forum.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.transition.ViewGroupUtilsApi14;

import app.account.ForumLoginRequest;
import app.blog.request.ConversationApi;
import app.blog.request.NewConversationOnSubscribe;
import app.blog.request.ReplyOnSubscribe;
import app.conversation.list.ConversationContentFragment;
import app.network.request.EngineListener;
import app.util.ForumStatusCache2;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import rx.Observable;

import stubs.server.StandIns;

/**
 * Private messages and conversations against the forum's stand-in: written on the compose screen
 * as the app opens it, read back from the recipient's box, and a conversation shown and replied
 * to.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateMessageActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    private final Context context = RuntimeEnvironment.getApplication();

    /** A forum status logged in as the user, kept where the forum screens find it. */
    private ForumStatus login(String user, String password) {
        MelvodexForum forum = new MelvodexForum();
        forum.setId(1);
        forum.setUrl("https://www.community.example/forums");
        ForumStatus[] status = new ForumStatus[1];
        new ForumLoginRequest(context, ForumStatus.initialForumStatus(context, forum, null), MelvodexEngine.CallMethod.SNC)
                .login(user, password, false, false, true, new ForumLoginRequest.ForumLoginListener() {
                    @Override
                    public void onSuccess(ForumStatus forumStatus) {
                        status[0] = forumStatus;
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage, String ssoImageUrl) {
                        throw new AssertionError(errorMessage);
                    }
                }, null);
        ForumStatusCache2.SingletonHolder.INSTANCE.put(status[0]);
        return status[0];
    }

    private static HashMap call(ForumStatus status, String method, Object... params) {
        EngineResponse[] answer = new EngineResponse[1];
        new MelvodexEngine(new EngineListener() {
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
        }, status, RuntimeEnvironment.getApplication(), null).callSyncList(method, new ArrayList<>(Arrays.asList(params)));
        return (HashMap) answer[0].getResponse();
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private static ConversationApi.ConversationResult send(Observable.OnSubscribe onSubscribe) {
        return (ConversationApi.ConversationResult) Observable.create(onSubscribe).toBlocking().single();
    }

    @Test
    public void aNewMessageWrittenOnTheComposeScreenReachesTheRecipientsInbox() {
        ForumStatus demo = login("demo", "demo123");
        UserBean admin = new UserBean();
        admin.setForumUsername("admin");
        Intent intent = new Intent(context, CreateMessageActivity.class)
                .putExtra("melvodex_forum_id", demo.getId()).putExtra("extra_channel", 3).putExtra("extra_user", admin);
        CreateMessageActivity activity = Robolectric.buildActivity(CreateMessageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("admin"), activity.recipientNames);
        activity.subjectEdit.setText("Meetup");
        activity.messageContent.setText("See you at [b]noon[/b]");
        // The send button ignores taps within 3 s of the last one (a static of the app, kept from earlier tests).
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofHours(1));
        activity.onOptionsItemSelected(new RoboMenuItem(0));
        idleUntil(activity::isFinishing);

        ForumStatus adminStatus = login("admin", "admin123");
        Object[] inbox = (Object[]) call(adminStatus, "get_box", "inbox").get("list");
        PrivateMessage received = PrivateMessage.createPMBean((HashMap) inbox[0], context, "inbox", true);
        assertEquals("Meetup", received.getMsgSubject());
        assertEquals("demo", received.getMsgFrom());
        assertEquals(1, received.getMsgState());
        assertEquals("See you at noon", app.util.HtmlUtils.toPlainText(received.getShortContent()));
        // Reply all goes to the sender and the other recipients, never to the reader.
        assertTrue(received.getInBoxMsgToUserBeans("admin", adminStatus).isEmpty());
    }

    @Test
    public void aConversationIsStartedRepliedToAndShownWithItsAuthors() {
        ForumStatus demo = login("demo", "demo123");
        ConversationApi api = new ConversationApi(context, demo);
        ConversationApi.Request request = new ConversationApi.Request();
        request.recipients = new byte[][] {"nobody".getBytes()};
        request.subject = "Trip".getBytes();
        request.content = "Who comes?".getBytes();
        ConversationApi.ConversationResult refused = send(new NewConversationOnSubscribe(api, request));
        assertFalse(refused.success);
        assertEquals("No such user: nobody", refused.errorMessage);

        request.recipients = new byte[][] {"admin".getBytes()};
        assertTrue(send(new NewConversationOnSubscribe(api, request)).success);
        Conversation listed = ViewGroupUtilsApi14.a0(((Object[]) call(demo, "get_conversations").get("list"))[0]);
        assertEquals("Trip", listed.getConv_subject());
        assertEquals(2, listed.getPartcipated().size());

        ConversationApi.Request reply = new ConversationApi.Request();
        reply.conversationId = listed.getConv_id();
        reply.content = "Me".getBytes();
        assertTrue(send(new ReplyOnSubscribe(api, reply)).success);

        Intent intent = new Intent(context, TkConversationActivity.class)
                .putExtra("melvodex_forum_id", demo.getId()).putExtra("conversation", listed);
        TkConversationActivity activity = Robolectric.buildActivity(TkConversationActivity.class, intent).setup().get();
        ConversationContentFragment fragment = activity.fragment;
        idleUntil(() -> fragment.conversation != null);
        assertEquals(2, fragment.conversation.getTotalMessageNum());
        assertEquals("demo: Who comes?", ((TextView) fragment.messageList.getChildAt(0)).getText().toString());
        assertEquals("demo: Me", ((TextView) fragment.messageList.getChildAt(1)).getText().toString());
    }
}
