/*
 * Runs private messaging against the forum server with logged-in ForumStatus objects from
 * ForumCalls.login. The first test composes on CreateMessageActivity and reads the recipient's
 * inbox through a raw get_box call. The second checks the guest path of openNewPmToUser. The third
 * drives ConversationApi through its OnSubscribe classes, then shows the conversation in
 * TkConversationActivity. send blocks on each API step, so each one finishes before the next
 * begins.
 */
package com.syledor.tapatalkpro.forum.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.transition.ViewGroupUtilsApi14;

import app.blog.request.ConversationApi;
import app.blog.request.NewConversationOnSubscribe;
import app.blog.request.ReplyOnSubscribe;
import app.conversation.list.ConversationContentFragment;
import app.util.ForumStatusCache2;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import rx.Observable;

import stubs.server.ForumCalls;
import stubs.server.StandIns;

import static stubs.server.ForumCalls.call;
import static stubs.server.ForumCalls.idleUntil;
import static stubs.server.ForumCalls.login;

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
    /**
     * Wraps the OnSubscribe in an Observable and blocks on its only emission, cast to
     * ConversationResult; single() throws when nothing or more than one item is emitted.
     */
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
        // recipientNames is filled from the extra_user's username.
        assertEquals(Arrays.asList("admin"), activity.recipientNames);
        activity.subjectEdit.setText("Meetup");
        activity.messageContent.setText("See you at [b]noon[/b]");
        // The send button ignores taps within 3 s of the last one (a static of the app, kept from earlier tests).
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofHours(1));
        // An item with id 0 is passed to onOptionsItemSelected, the path the send tap takes in
        // this test.
        activity.onOptionsItemSelected(new RoboMenuItem(0));
        // The screen finishes after a successful send, so the inbox is read only after delivery.
        idleUntil(activity::isFinishing);

        ForumStatus adminStatus = login("admin", "admin123");
        // get_box returns a map whose "list" is an Object[] of raw message maps; inbox[0] is this
        // message, since the test sent only one.
        Object[] inbox = (Object[]) call(adminStatus, "get_box", "inbox").get("list");
        PrivateMessage received = PrivateMessage.createPMBean((HashMap) inbox[0], context, "inbox", true);
        assertEquals("Meetup", received.getMsgSubject());
        assertEquals("demo", received.getMsgFrom());
        assertEquals(1, received.getMsgState());
        // The bold tags typed on the compose screen leave no trace in the plain text.
        assertEquals("See you at noon", app.util.HtmlUtils.toPlainText(received.getShortContent()));
        // Reply all goes to the sender and the other recipients, never to the reader.
        assertTrue(received.getInBoxMsgToUserBeans("admin", adminStatus).isEmpty());
    }

    /** A guest who taps to message a member is asked to log in; the compose screen stays shut. */
    @Test
    public void aGuestIsAskedToLogInInsteadOfComposing() {
        ForumStatus guest = ForumCalls.guest();
        // The guest status is cached so that openNewPmToUser finds it by the guest's id.
        ForumStatusCache2.SingletonHolder.INSTANCE.put(guest);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CreateMessageActivity.openNewPmToUser(host, guest.getId(), new UserBean(), null);
        // No screen was started; a dialog is showing instead.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aConversationIsStartedRepliedToAndShownWithItsAuthors() {
        ForumStatus demo = login("demo", "demo123");
        ConversationApi api = new ConversationApi(context, demo);
        ConversationApi.Request request = new ConversationApi.Request();
        // Recipients, subject and content are all sent as byte arrays.
        request.recipients = new byte[][] {"nobody".getBytes()};
        request.subject = "Trip".getBytes();
        request.content = "Who comes?".getBytes();
        // An unknown recipient gives success false and the server's message; the same request is
        // then reused with only the recipients replaced.
        ConversationApi.ConversationResult refused = send(new NewConversationOnSubscribe(api, request));
        assertFalse(refused.success);
        assertEquals("No such user: nobody", refused.errorMessage);

        request.recipients = new byte[][] {"admin".getBytes()};
        assertTrue(send(new NewConversationOnSubscribe(api, request)).success);
        // The first conversation in the raw list is parsed; it has two participants, demo and
        // admin.
        Conversation listed = ViewGroupUtilsApi14.parseConversation(((Object[]) call(demo, "get_conversations").get("list"))[0]);
        assertEquals("Trip", listed.getConv_subject());
        assertEquals(2, listed.getPartcipated().size());

        ConversationApi.Request reply = new ConversationApi.Request();
        // The reply targets the conversation id read back from the list.
        reply.conversationId = listed.getConv_id();
        reply.content = "Me".getBytes();
        assertTrue(send(new ReplyOnSubscribe(api, reply)).success);

        Intent intent = new Intent(context, TkConversationActivity.class)
                .putExtra("melvodex_forum_id", demo.getId()).putExtra("conversation", listed);
        TkConversationActivity activity = Robolectric.buildActivity(TkConversationActivity.class, intent).setup().get();
        ConversationContentFragment fragment = activity.fragment;
        // Waits for the adapter to exist and hold both messages, the opening one and the reply.
        idleUntil(() -> fragment.adapter != null && fragment.adapter.conversations.size() == 2);
        assertEquals(2, fragment.conversation.getTotalMessageNum());
        assertEquals("Who comes?", fragment.adapter.conversations.get(0).getMsg_content());
        // The second message is the reply, so its author is demo.
        assertEquals("demo", fragment.adapter.conversations.get(1).getParticipant().getUserName());
    }
}
