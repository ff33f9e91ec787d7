package app.directory.selectmember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.forum.cache.ForumCache;
import app.status.UserSession;
import app.teldara.list.TeldaRaListFragmentTest;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.HashMap;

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
 * The signed-in home's inbox tab: the private messages and conversations of the account's forums,
 * fetched from the forum's stand-in into the local cache, opened by a tap and marked read.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageInboxFragmentTest {

    @Rule
    public final StandIns standIns = new StandIns();

    private ForumStatus admin;

    /** The demo account signed in and following the stand-in's forum, on its home's inbox tab once the account sync is over. */
    private AccountEntryActivity openInbox() {
        UserSession session = TeldaRaListFragmentTest.signIn();
        StandIns.send(new GetBuilder().url("https://apis.service.example/api/user/sub_forum/add?fid=1&au_id="
                + session.getTid() + "&token=" + session.getToken()).build());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class).putExtra("location_tag", "inbox");
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().get();
        assertEquals(home.tabNames.indexOf("tab_inbox"), home.viewPager.getCurrentItem());
        ForumCalls.idleUntil(() -> home.accountsLoaded && home.inboxFragment.accountReady && !home.inboxFragment.loading);
        return home;
    }

    /** The forum's login kept on the device, as after signing in to it here, and the list pulled to refresh. */
    private static void refreshWithForumLogin(MessageInboxFragment inbox) {
        ForumCache.InstanceHolder.INSTANCE.getForumById(1).setRawPassword("demo123");
        inbox.onRefresh();
        ForumCalls.idleUntil(() -> inbox.adapter.getItem(0) instanceof Message && !inbox.loading);
    }

    /**
     * The admin sends the demo account a message per subject; the demo account's inbox, with the
     * forum's login kept and the list pulled to refresh.
     */
    private AccountEntryActivity inboxWith(String... subjects) {
        admin = ForumCalls.login("admin", "admin123");
        for (String subject : subjects) {
            ForumCalls.call(admin, "create_message", new Object[] {"demo".getBytes()}, subject.getBytes(), ("About " + subject).getBytes());
        }
        AccountEntryActivity home = openInbox();
        refreshWithForumLogin(home.inboxFragment);
        return home;
    }

    /**
     * The row at the position, laid out. The list's updates still queued (a reload's answer) are
     * run first: one run after the layout would leave it without rows until the next layout.
     */
    private static View row(MessageInboxFragment inbox, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        inbox.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        inbox.recyclerView.layout(0, 0, 1080, 2000);
        return inbox.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String inboxLabel(AccountEntryActivity home) {
        return ((TextView) home.tabBar.getChildAt(home.tabNames.indexOf("tab_inbox"))).getText().toString();
    }

    @Test
    public void theInboxListsAPmSentToTheAccountAndATapOpensIt() {
        admin = ForumCalls.login("admin", "admin123");
        ForumCalls.call(admin, "create_message", new Object[] {"demo".getBytes()}, "Note".getBytes(), "Hello demo".getBytes());
        AccountEntryActivity home = openInbox();
        MessageInboxFragment inbox = home.inboxFragment;
        // The sync knows the account's name on the forum but not its password: the forum refuses
        // the login, and the tab says there are no messages.
        assertEquals("no_private_messages", inbox.adapter.getItem(0));

        // Once the forum's login is kept on the device, a pull to refresh brings its inbox.
        refreshWithForumLogin(inbox);
        Message pm = (Message) inbox.adapter.getItem(0);
        assertEquals("Note", pm.getTitle());
        assertEquals("admin", pm.getDisplayedUserNameStr());
        assertTrue(pm.isUnread());
        assertEquals("Inbox (1)", inboxLabel(home));

        row(inbox, 0).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(PMContentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(pm.getMsg_id(), ((PrivateMessage) opened.getSerializableExtra("PrivateMessage")).getMsgId());
        assertEquals(1, opened.getIntExtra("melvodex_forum_id", 0));
        assertEquals(0, (int) TkForumDaoCore.getMessageDao().loadAll().get(0).getPm_state());
        ForumCalls.idleUntil(() -> "Inbox".equals(inboxLabel(home)));
    }

    @Test
    public void markingAllReadReadsEachMessageOnItsForum() {
        AccountEntryActivity home = inboxWith("One", "Two");
        MessageInboxFragment inbox = home.inboxFragment;
        assertEquals(2, inbox.adapter.getItemCount());

        inbox.markReadView.performClick();
        // The admin's sent box shows whether the recipient has read each message.
        ForumCalls.idleUntil(() -> {
            for (Object row : (Object[]) ForumCalls.call(admin, "get_box", "sent").get("list")) {
                if (!((HashMap) row).get("msg_state").equals(2)) return false;
            }
            return true;
        });
        ForumCalls.idleUntil(() -> !((Message) inbox.adapter.getItem(0)).isUnread() && !((Message) inbox.adapter.getItem(1)).isUnread());
        assertFalse(inbox.loadingDialog.dialog.isShowing());
        assertEquals("Inbox", inboxLabel(home));
    }

    @Test
    public void aConversationRowOpensTheConversation() {
        AccountEntryActivity home = openInbox();
        MessageInboxFragment inbox = home.inboxFragment;
        // A conversation with a new post, kept in the message cache for the account on the forum.
        Message cached = new Message();
        cached.setTid(String.valueOf(UserSession.getInstance().getMelvodexId()));
        cached.setFid("1");
        cached.setFuid(ForumCache.InstanceHolder.INSTANCE.getForumById(1).getUserId());
        cached.setMsg_id("7");
        cached.setMsg_type(0);
        cached.setConv_new_post(true);
        cached.setTitle("Trip");
        cached.setTimeStamp(System.currentTimeMillis() / 1000);
        TkForumDaoCore.getMessageDao().insert(cached);
        inbox.reloadMessages();
        ForumCalls.idleUntil(() -> inbox.adapter.getItem(0) instanceof Message);

        row(inbox, 0).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(TkConversationActivity.class.getName(), opened.getComponent().getClassName());
        Conversation conversation = (Conversation) opened.getSerializableExtra("conversation");
        assertEquals("7", conversation.getConv_id());
        assertEquals("Trip", conversation.getConv_subject());
        assertEquals(1, opened.getIntExtra("melvodex_forum_id", 0));
        assertFalse(TkForumDaoCore.getMessageDao().loadAll().get(0).getConv_new_post());
    }

    /**
     * The account's one forum is a blog site, which has no inbox: a pull to refresh queues no
     * message task, so it ends at once and leaves the list free to refresh and page again.
     */
    @Test
    public void aRefreshWithNoForumToFetchFromEnds() {
        MessageInboxFragment inbox = openInbox().inboxFragment;
        ForumCache.InstanceHolder.INSTANCE.getForumById(1).setSiteType(3);

        inbox.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(inbox.loading);
        assertFalse(inbox.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void aLongPressDeletesTheMessageHereAndOnItsForum() {
        MessageInboxFragment inbox = inboxWith("Gone").inboxFragment;

        row(inbox, 0).performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no_private_messages", inbox.adapter.getItem(0));
        assertTrue(TkForumDaoCore.getMessageDao().loadAll().isEmpty());
        ForumCalls.idleUntil(() -> ((Object[]) ForumCalls.call(admin, "get_box", "sent").get("list")).length == 0);
    }
}
