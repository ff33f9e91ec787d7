/*
 * Opens conversations the way a user does. SlidingMenuActivity hosts ConversationListFragment, the
 * first row is tapped, and TkConversationActivity is built from the intent that tap started. Data
 * is seeded on the forum server through ForumCalls.call. rows() lays the list out tall enough to
 * bind every item and flattens each view holder to text, so assertions can compare whole screens.
 * idleUntil waits out the background loads.
 */
package app.conversation.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stubs.server.ForumCalls.call;
import static stubs.server.ForumCalls.idleUntil;
import static stubs.server.ForumCalls.login;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.forum.follow.ActivityUtils;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.util.OpenForumProfileBuilder;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.syledor.tapatalkpro.forum.search.GroupSelectMemberToMessageActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandIns;

/** A conversation opened from the forum's conversation list, on the forum's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConversationContentFragmentTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * A RecyclerView creates child views only after measure and layout, so this sets an exact 1080
     * px width and the given height.
     */
    private static void layOut(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    /** A drag of the list, down and back up, as small as a finger's. */
    private static void dragDownAndUp(ConversationContentFragment fragment) {
        // A list only 100 px tall can scroll. A 10 px move down and back leaves it where it was,
        // but it delivers scroll events in both directions, and this is what makes the long
        // conversation load its older page.
        layOut(fragment.recyclerView, 100);
        fragment.recyclerView.scrollBy(0, 10);
        fragment.recyclerView.scrollBy(0, -10);
    }

    /** The conversation screen the list opens for its first conversation. */
    private static ConversationContentFragment openFromList(ForumStatus status) {
        // The forum id extra tells the home activity which forum it shows. forumStatus is set on
        // the fragment before it is added.
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SlidingMenuActivity.class).putExtra("melvodex_forum_id", status.getId())).setup().get();
        ConversationListFragment list = new ConversationListFragment();
        list.forumStatus = status;
        // commitNow() attaches the fragment synchronously, so its load has started before the
        // wait.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        idleUntil(() -> !list.loading);
        layOut(list.recyclerView, 1920);
        list.recyclerView.getChildAt(0).performClick();
        TkConversationActivity screen = Robolectric.buildActivity(TkConversationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Waits until the adapter exists and the first page has loaded.
        idleUntil(() -> screen.fragment.adapter != null && !screen.fragment.isLoading);
        return screen.fragment;
    }

    /** Each message row as shown: "#floor author: text". */
    private static List<String> rows(ConversationContentFragment fragment) {
        // A height of 100000 px gives every item its own child view, so no row is left unbound.
        layOut(fragment.recyclerView, 100000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < fragment.recyclerView.getChildCount(); i++) {
            Object holder = fragment.recyclerView.getChildViewHolder(fragment.recyclerView.getChildAt(i));
            if (holder instanceof ConversationAdapter.ConversationViewHolder) {
                ConversationAdapter.ConversationViewHolder row = (ConversationAdapter.ConversationViewHolder) holder;
                // The message text is the first child of the first child of contentLayout.
                ViewGroup content = (ViewGroup) row.contentLayout.getChildAt(0);
                rows.add(row.floorNumber.getText() + " " + row.authorName.getText() + ": " + ((TextView) content.getChildAt(0)).getText());
            } else if (holder instanceof ConversationAdapter.TitleViewHolder) {
                rows.add("title " + ((ConversationAdapter.TitleViewHolder) holder).titleView.getText());
            } else if (holder instanceof ConversationAdapter.AuthorsViewHolder) {
                // The participants row is reported by its number of chips.
                rows.add("with " + ((ConversationAdapter.AuthorsViewHolder) holder).layout.getChildCount());
            }
        }
        return rows;
    }

    @Test
    public void aConversationShowsItsMessagesAndAReplySentFromItAppearsInIt() throws Exception {
        ForumStatus demo = login("demo", "demo123");
        // Recipients and text go to the server as byte arrays; the new conversation's id comes
        // from its answer.
        String convId = (String) call(demo, "new_conversation", new Object[] {"admin".getBytes()}, "Trip".getBytes(), "Who comes?".getBytes()).get("conv_id");
        // admin's reply becomes the second message.
        call(login("admin", "admin123"), "reply_conversation", convId, "Me".getBytes());
        ConversationContentFragment fragment = openFromList(login("demo", "demo123"));
        assertEquals(List.of("title Trip", "with 2", "#1 demo: Who comes?", "#2 admin: Me"), rows(fragment));

        // A participant's chip opens their forum profile.
        View chip = ((ConversationAdapter.AuthorsViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(1)).layout.getChildAt(0);
        chip.performClick();
        Intent profile = shadowOf(fragment.activity).getNextStartedActivity();
        assertEquals(((Participant) chip.getTag()).getUserName(),
                ((OpenForumProfileBuilder.ProfileParams) profile.getParcelableExtra("forum_profile")).userName);

        // A message's quote opens the reply with the message quoted.
        ((ConversationAdapter.ConversationViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(3)).quoteIcon.performClick();
        idleUntil(() -> shadowOf(fragment.activity).peekNextStartedActivity() != null);
        Intent quote = shadowOf(fragment.activity).getNextStartedActivity();
        assertEquals("[quote name=\"admin\"]Me[/quote]", quote.getStringExtra("extra_quotemsg"));

        ((ViewGroup) fragment.getView()).getChildAt(1).performClick();
        Intent opened = shadowOf(fragment.activity).getNextStartedActivity();
        CreateMessageActivity reply = Robolectric.buildActivity(CreateMessageActivity.class, opened).setup().get();
        reply.messageContent.setText("Count me in");
        // The send button ignores taps within 3 s of the last one, a static of the app that outlives each test's clock.
        Field lastClick = ActivityUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        // Menu item 0 sends the reply.
        reply.onOptionsItemSelected(new RoboMenuItem(0));
        // Clearing the time again keeps this tap from throttling any later one, in this test or
        // another.
        lastClick.setLong(null, 0);
        idleUntil(reply::isFinishing);
        // The reply reaches the open conversation as its third message.
        idleUntil(() -> fragment.adapter.conversations.size() == 3);
        // The reply is at index 4 because the title and participants rows come before the
        // messages.
        assertEquals("#3 demo: Count me in", rows(fragment).get(4));
    }

    @Test
    public void aMemberPickedFromTheInviteMenuJoinsTheConversation() {
        ForumStatus demo = login("demo", "demo123");
        // Registers a third member so that the search has someone to find.
        call(demo, "register", "saver".getBytes(), "saver123".getBytes(), "saver@community.example".getBytes());
        String convId = (String) call(demo, "new_conversation", new Object[] {"admin".getBytes()}, "Trip".getBytes(), "Who comes?".getBytes()).get("conv_id");
        ConversationContentFragment fragment = openFromList(demo);
        // Menu item 1 opens the member picker to invite someone.
        shadowOf(fragment.activity).clickMenuItem(1);

        Intent opened = shadowOf(fragment.activity).getNextStartedActivity();
        // The "conv_invite" origin marks the picker as opened for an invitation.
        assertEquals("conv_invite", opened.getStringExtra("origin"));
        GroupSelectMemberToMessageActivity picker = Robolectric.buildActivity(GroupSelectMemberToMessageActivity.class, opened).setup().get();
        // Typing must wait until the member fragment and its adapter exist.
        idleUntil(() -> picker.memberFragment != null && picker.memberFragment.adapter != null);
        picker.searchInput.setText("sav");
        // The typed text reaches the search after its 400 ms debounce.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The typed name is offered as well, until the search answers with the member.
        List<String> found = new ArrayList<>();
        // The names are rebuilt on every pass because the list changes as results arrive; polling
        // stops once "saver" is listed.
        idleUntil(() -> {
            found.clear();
            for (Object user : picker.memberFragment.adapter.getItems()) found.add(((UserBean) user).getForumUserDisplayNameOrUserName());
            return found.contains("saver");
        });
        layOut(picker.memberFragment.recyclerView, 1920);
        // Clicks the row at saver's index, taken from the same adapter order.
        picker.memberFragment.recyclerView.findViewHolderForAdapterPosition(found.indexOf("saver")).itemView.performClick();

        idleUntil(() -> fragment.adapter.participants.size() == 3);
        assertEquals("with 3", rows(fragment).get(1));
        // The server now lists three participants: demo, admin and saver.
        assertEquals(3, ((HashMap) call(demo, "get_conversation", convId).get("participants")).size());
    }

    /** A long conversation opens on its newest page; scrolling up loads the older pages, the first with the title. */
    @Test
    public void aLongConversationOpensOnItsLastPageAndLoadsTheOlderOnesAbove() {
        ForumStatus demo = login("demo", "demo123");
        String convId = (String) call(demo, "new_conversation", new Object[] {"admin".getBytes()}, "Long".getBytes(), "Message 1".getBytes()).get("conv_id");
        // Adds 22 replies, for 23 messages in all.
        for (int i = 2; i <= 23; i++) call(demo, "reply_conversation", convId, ("Message " + i).getBytes());
        ConversationContentFragment fragment = openFromList(demo);
        // With pages of 10 (1–10, 11–20, 21–23), the conversation opens on its last page of three
        // messages, with no title or participants rows yet.
        assertEquals(List.of("#21 demo: Message 21", "#22 demo: Message 22", "#23 demo: Message 23"), rows(fragment));

        dragDownAndUp(fragment);
        idleUntil(() -> !fragment.isLoading);
        // One drag loads messages 11–20, so 3 + 10 = 13 are held.
        assertEquals(13, fragment.adapter.conversations.size());
        assertEquals("#11 demo: Message 11", rows(fragment).get(0));
        dragDownAndUp(fragment);
        // The second drag loads 1–10, for 23 in all, and that first page brings the title and
        // participants rows.
        idleUntil(() -> fragment.adapter.conversations.size() == 23);
        assertEquals(List.of("title Long", "with 2", "#1 demo: Message 1"), rows(fragment).subList(0, 3));
    }

    @Test
    public void aConversationThatIsGoneShowsTheForumsAnswer() {
        ForumStatus demo = login("demo", "demo123");
        // No conversation has the id "999" on this forum.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TkConversationActivity.class)
                .putExtra("melvodex_forum_id", demo.getId()).putExtra("conv_id", "999");
        TkConversationActivity screen = Robolectric.buildActivity(TkConversationActivity.class, intent).setup().get();
        idleUntil(() -> screen.fragment.adapter != null && !screen.fragment.isLoading);
        assertEquals("Conversation 999 does not exist", ShadowToast.getTextOfLatestToast());
        // The refused load leaves the list with no items.
        assertEquals(0, screen.fragment.adapter.getItemCount());
    }
}
