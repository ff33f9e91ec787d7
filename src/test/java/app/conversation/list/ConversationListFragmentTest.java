/*
 * Seeds one conversation from demo to admin, hosts ConversationListFragment in SlidingMenuActivity
 * for demo's forum, and checks that the list shows it. It also checks that a tap on its row starts
 * an activity whose intent carries that Conversation. forumStatus is set before the fragment is
 * added, and the adapter is read only after the loading flag clears.
 */
package app.conversation.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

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

/** The forum's conversation list against the forum's stand-in: it lists the user's conversations and a tap opens one. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListFragmentTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void theListShowsTheUsersConversationsAndATapOpensOne() {
        ForumStatus demo = login("demo", "demo123");
        // The one conversation the list should show.
        call(demo, "new_conversation", new Object[] {"admin".getBytes()}, "Trip".getBytes(), "Who comes?".getBytes());
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SlidingMenuActivity.class).putExtra("melvodex_forum_id", demo.getId())).setup().get();
        ConversationListFragment list = new ConversationListFragment();
        list.forumStatus = demo;
        // commitNow() attaches the fragment synchronously, so its load has started before
        // idleUntil polls.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        idleUntil(() -> !list.loading);
        // Exactly one row: the conversation seeded above.
        assertEquals(1, list.adapter.getItemCount());
        assertEquals("Trip", ((Conversation) list.adapter.getItem(0)).getConv_subject());

        // The row views exist only after measure and layout; without them getChildAt(0) would be
        // null.
        list.recyclerView.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.recyclerView.layout(0, 0, 1080, 1920);
        list.recyclerView.getChildAt(0).performClick();
        // The shadow records the started intent instead of launching the activity.
        Intent opened = shadowOf(home).getNextStartedActivity();
        // The conversation travels as a Serializable extra under "conversation".
        assertEquals("Trip", ((Conversation) opened.getSerializableExtra("conversation")).getConv_subject());
    }
}
