/*
 * Checks the forum home's message tab: the inbox list, opening and replying to a message, paging,
 * marking all read, and the case where the forum refuses the box. inboxOf seeds messages from
 * admin to the demo account and signs demo in. openInbox puts a MessageFragment into a
 * SlidingMenuActivity for that forum and waits until its inbox child has an adapter and is done
 * loading. Each test starts from those helpers and then reads MessageListFragment's adapter, flags
 * and views directly.
 */
package app.pm.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import app.feed.card.FeedForumItem;
import app.forum.home2.MessageFragment;
import app.util.ForumStatusCache2;

import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ForumCalls;
import stubs.server.StandIns;

import static stubs.server.ForumCalls.call;
import static stubs.server.ForumCalls.idleUntil;
import static stubs.server.ForumCalls.login;

/**
 * The forum's message tab against the forum's stand-in: the inbox lists the signed-in user's
 * private messages a page at a time, a tap shows one in full (and replies to it quoted), and the tab
 * marks them all read.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest {

    /**
     * A JUnit rule, so it is applied around each test method.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    private final Context context = RuntimeEnvironment.getApplication();

    /** The admin sends the demo user count messages, then the demo user is the one signed in. */
    private ForumStatus inboxOf(int count) {
        ForumStatus admin = login("admin", "admin123");
        // Messages are numbered from 1, so the last one sent is "Note <count>"; the inbox lists it
        // first, at index 0, as the first test asserts.
        for (int i = 1; i <= count; i++) {
            call(admin, "create_message", new Object[] {"demo".getBytes()}, ("Note " + i).getBytes(), ("Text " + i).getBytes());
        }
        return login("demo", "demo123");
    }

    /** The forum home's message tab, shown, with its inbox page. */
    private MessageListFragment openInbox(ForumStatus demo) {
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class,
                new Intent(context, SlidingMenuActivity.class).putExtra("melvodex_forum_id", demo.getId())).setup().get();
        MessageFragment tab = new MessageFragment();
        // The tab is marked visible before the commit; commitNow adds it synchronously, so the
        // wait can begin right after.
        tab.setUserVisibleHint(true);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        idleUntil(() -> tab.inboxFragment != null && tab.inboxFragment.adapter != null && !tab.inboxFragment.isLoading);
        return tab.inboxFragment;
    }

    private static String subject(MessageListFragment list, int index) {
        return ((PrivateMessage) list.adapter.getItem(index)).getMsgSubject();
    }

    @Test
    public void theInboxListsTheUsersMessagesAndATapShowsOneInFullToReplyTo() {
        MessageListFragment inbox = openInbox(inboxOf(2));
        assertEquals(2, inbox.adapter.getItemCount());
        assertEquals("Note 2", subject(inbox, 0));
        assertEquals("Note 1", subject(inbox, 1));

        // Child 1 is the second row, "Note 1"; the intent it starts is taken from the list's
        // activity and used to build the content screen.
        inbox.recyclerView.getChildAt(1).performClick();
        Intent opened = shadowOf(inbox.getActivity()).getNextStartedActivity();
        PMContentActivity screen = Robolectric.buildActivity(PMContentActivity.class, opened).setup().get();
        PmContentFragment content = screen.fragment;
        idleUntil(() -> content.bodyView != null && "Text 1".equals(content.bodyView.getText().toString()));
        assertEquals("Note 1", content.subjectView.getText().toString());
        assertEquals("admin", content.fromView.getText().toString());

        // Reply opens the compose screen with the message quoted.
        content.optionsButton.performClick();
        content.loginDialog.findViewById(com.syledor.tapatalkpro.activity.R.id.pm_content_reply).performClick();
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent reply = shadowOf(screen).getNextStartedActivity();
        // The reply intent carries channel 4 and a PrivateMessage whose body is the original text
        // wrapped in BBCode quote tags.
        assertEquals(4, reply.getIntExtra("extra_channel", 0));
        assertEquals("[quote]Text 1[/quote]", ((PrivateMessage) reply.getSerializableExtra("extra_pm")).getTextBody());
    }

    @Test
    public void theBoxLoadsTenAPageAndTheTabMarksThemAllRead() {
        ForumStatus demo = inboxOf(12);
        MessageListFragment inbox = openInbox(demo);
        // Twelve messages give a first page of 10 with hasMore set; the second fetch brings the
        // other 2 and clears hasMore, and the oldest, "Note 1", lands last at index 11.
        assertEquals(10, inbox.adapter.getItemCount());
        assertTrue(inbox.hasMore);
        // fetchMessages is called directly with isLoading already true; the wait ends when the
        // count reaches 12, that is 10 plus the remaining 2.
        inbox.isLoading = true;
        inbox.fetchMessages();
        idleUntil(() -> inbox.adapter.getItemCount() == 12);
        assertEquals("Note 1", subject(inbox, 11));
        assertFalse(inbox.hasMore);

        ((MessageFragment) inbox.getParentFragment()).markAllReadButton.performClick();
        // The server's own inbox is polled until every row has state 2, while the adapter's copy
        // at index 5 still reads 0, so the button updates the forum and not the rows already
        // shown.
        idleUntil(() -> Arrays.stream((Object[]) call(demo, "get_box", "inbox").get("list"))
                .allMatch(row -> ((HashMap) row).get("msg_state").equals(2)));
        assertEquals(0, ((PrivateMessage) inbox.adapter.getItem(5)).getMsgState());
    }

    @Test
    public void aBoxTheForumRefusesShowsAnEmptyCardAndStopsPaging() {
        // openInbox passes the activity only the status id, so the guest status is put into
        // ForumStatusCache2 first.
        ForumStatus guest = ForumCalls.guest();
        ForumStatusCache2.SingletonHolder.INSTANCE.put(guest);
        MessageListFragment inbox = openInbox(guest);
        // Instead of messages, the adapter holds one FeedForumItem whose forumId is
        // forum_msg_to_user, and hasMore is false, so no further page is asked for.
        assertEquals(1, inbox.adapter.getItemCount());
        FeedForumItem card = (FeedForumItem) inbox.adapter.getItem(0);
        assertEquals("forum_msg_to_user", card.forumId);
        assertFalse(inbox.hasMore);
    }
}
