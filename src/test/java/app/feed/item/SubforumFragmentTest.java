/*
 * Drives a subforum screen under Robolectric. openGeneral starts the forum home, waits for its
 * browse tab, taps the first child of the first group and builds the screen from the started
 * intent. The tests compare the row labels from rows with the expected order for a first and a
 * later page, a pull with sticky topics, a moderator's card menu, a hidden sticky topic and a
 * failed first load. pull, pullUntil, card and moderate are the shared steps for refreshing,
 * finding a laid-out card and choosing a moderation action.
 */
package app.feed.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feed.card2.TopicCardViewHolder;
import app.forum.cache.ForumCache;
import app.forum.subforum.ForumTabFragment;
import app.forum.subforum.SubforumBrowseFragment;
import app.forum.subforum.SubforumClickListener;
import app.network.request.HttpClients;

import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.forum.RebrandingConfig;
import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ForumCalls;
import stubs.server.StandIns;

/** A subforum's list, opened as the home's browse tab opens it, on the forum's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SubforumFragmentTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /** The home's tap on "General" in the browse tab, then the screen that it starts. */
    private static SubForumActivity openGeneral(ForumStatus status, boolean offline) {
        // The forum gets a fresh rebranding config and the cache is updated before the home,
        // started with forum id 1, is built.
        status.setRebrandingConfig(new RebrandingConfig());
        ForumCache.InstanceHolder.INSTANCE.updateForum(status.melvodexForum);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class);
        intent.setData(Uri.parse("https://www.community.example/forums"));
        intent.putExtra("melvodex_forum_id", 1);
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        // The tab list fills later, so the first tab's first fragment is taken only once the list
        // is not empty.
        ForumCalls.idleUntil(() -> !home.tabList.isEmpty());
        SubforumBrowseFragment all = ((ForumTabFragment) home.tabList.get(0)).fragments.get(0);
        ForumCalls.idleUntil(() -> all.adapter != null && all.adapter.hasGroups());
        // Child 0 of group 0 is the General subforum, and the listener starts the subforum screen
        // from the home.
        new SubforumClickListener(all).onSubforumClick(all.adapter.data.getChild(0, 0));
        Intent opened = shadowOf(home).getNextStartedActivity();
        // Clearing the client's address property makes the subforum screen's first load fail.
        // aFailedLoadShowsRetryAndRetryLoads later sets it back to the server's address.
        if (offline) System.clearProperty(HttpClients.PROPERTY);
        SubForumActivity general = Robolectric.buildActivity(SubForumActivity.class, opened).setup().get();
        // Returns only after the first load has ended, whether it succeeded or not.
        ForumCalls.idleUntil(() -> !general.fragment.loading);
        return general;
    }

    private static List<String> rows(SubforumFragment fragment) {
        List<String> rows = new ArrayList<>();
        for (Object item : fragment.adapter.getItems()) {
            // Topics are labelled by title and subforums by name. Section headers show as their
            // toString, such as sectiontitle_topics.
            rows.add(item instanceof Topic ? ((Topic) item).getTitle() : item instanceof Subforum ? ((Subforum) item).getName() : item.toString());
        }
        return rows;
    }

    @Test
    public void aSubforumListsItsChildrenAndTopicsAndLoadsTheNextPageOnScroll() {
        ForumStatus demo = ForumCalls.login("demo", "demo123");
        // Together with the forum's existing welcome topic, this makes 25 topics in forum 1.
        for (int i = 1; i <= 24; i++) ForumCalls.call(demo, "new_topic", "1", ("Topic " + i).getBytes(), "Hello".getBytes());
        SubForumActivity general = openGeneral(demo, false);
        SubforumFragment fragment = general.fragment;
        List<String> rows = rows(fragment);
        // Newest first: Topic 24 leads the topics section, after the forum section with its one
        // child, Introductions.
        assertEquals("[sectiontitle_forums, Introductions, sectiontitle_topics, Topic 24]", rows.subList(0, 4).toString());
        // The first page is 3 header and subforum rows plus 20 topics, 23 rows in all.
        assertEquals(23, rows.size());

        RecyclerView list = general.findViewById(R.id.subforum_list);
        // Scrolling to the last row asks for the next page.
        list.scrollToPosition(fragment.adapter.getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ForumCalls.idleUntil(() -> fragment.loadedAll && !fragment.loading);
        rows = rows(fragment);
        // All 25 topics plus the 3 leading rows give 28, with the oldest, the welcome topic, last.
        assertEquals(28, rows.size());
        assertEquals("Welcome to the forum", rows.get(27));

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 is Introductions. The tap swaps in a new fragment on the same screen, and that
        // subforum has no children or topics, so not even a section header shows.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ForumCalls.idleUntil(() -> general.fragment != fragment && !general.fragment.loading);
        assertEquals("Introductions", general.getTitle().toString());
        assertEquals("[]", rows(general.fragment).toString());
    }

    @Test
    public void aPullReloadsTheStickyTopicsAndTopicsAndTheNewTopicButtonOpensTheEditorForTheSubforum() {
        ForumStatus demo = ForumCalls.login("demo", "demo123");
        SubForumActivity general = openGeneral(demo, false);
        ForumCalls.call(demo, "new_topic", "1", "Fresh news".getBytes(), "Hello".getBytes());
        // Created after Fresh news, so it is the newest topic; once stuck, it shows only in the
        // sticky section.
        Object rules = ForumCalls.call(demo, "new_topic", "1", "House rules".getBytes(), "Be kind".getBytes()).get("topic_id");
        ForumCalls.call(ForumCalls.login("admin", "admin123"), "m_stick_topic", rules, 1);
        // The listener is read from SwipeRefreshLayout's private field because setRefreshing does
        // not call it; calling it is what a pull does.
        SwipeRefreshLayout refresh = general.findViewById(R.id.subforum_refresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        // The sticky topics come by their own request, beside the topics' page.
        ForumCalls.idleUntil(() -> !general.fragment.loading && !refresh.isRefreshing() && rows(general.fragment).contains("House rules"));
        assertEquals("[sectiontitle_forums, Introductions, sectiontitle_stick_announce, House rules, sectiontitle_topics, Fresh news, Welcome to the forum]",
                rows(general.fragment).toString());

        general.findViewById(R.id.subforum_new_topic).performClick();
        Intent editor = shadowOf(general).getNextStartedActivity();
        assertEquals(CreateTopicActivity.class.getName(), editor.getComponent().getClassName());
        // The editor is told which subforum to post in.
        assertEquals("1", editor.getStringExtra("subforum_id"));
    }

    /** The list's pull: the topics come again from the forum. */
    private static void pull(SubForumActivity general) {
        SwipeRefreshLayout refresh = general.findViewById(R.id.subforum_refresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        // Both the fragment's loading flag and the spinner must be off for the reload to count as
        // done.
        ForumCalls.idleUntil(() -> !general.fragment.loading && !refresh.isRefreshing());
    }

    /** Pulls the list again until it shows the moderator's action, which the stand-in keeps once its answer is back. */
    private static void pullUntil(SubForumActivity general, java.util.function.BooleanSupplier shown) {
        ForumCalls.idleUntil(() -> {
            // Checks first, so no pull is made once the action already shows; otherwise each round
            // makes one pull.
            if (shown.getAsBoolean()) return true;
            pull(general);
            return shown.getAsBoolean();
        });
    }

    /** The card of the topic so titled, laid out on a 1080 x 1920 screen. */
    private static TopicCardViewHolder card(SubForumActivity general, String title) {
        RecyclerView list = general.findViewById(R.id.subforum_list);
        // The list is laid out on a fixed screen so that holders exist. The index in rows equals
        // the adapter position because rows walks the adapter's items in order.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return (TopicCardViewHolder) list.findViewHolderForAdapterPosition(rows(general.fragment).indexOf(title));
    }

    /** The card's menu, its moderate entry, then the named action of the moderation menu. */
    private static void moderate(SubForumActivity general, String title, int action) {
        card(general, title).moreIcon.performClick();
        androidx.appcompat.app.AlertDialog menu = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        // The moderate entry must be the last item of the card's menu.
        assertEquals(general.getString(com.melvodex.iap.R.string.ForumMenuAdapter_topic_menu_moderate), items.getItem(items.getCount() - 1));
        shadowOf(menu.getListView()).performItemClick(items.getCount() - 1);
        // The moderation menu is a framework AlertDialog, unlike the card menu's AppCompat one.
        // Its entry is found by the action's string.
        android.app.AlertDialog moderation = ShadowAlertDialog.getLatestAlertDialog();
        List<Object> actions = new ArrayList<>();
        for (int i = 0; i < moderation.getListView().getAdapter().getCount(); i++) actions.add(moderation.getListView().getAdapter().getItem(i));
        shadowOf(moderation).clickOnItem(actions.indexOf(general.getString(action)));
        // Runs main-thread work left pending by the click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A moderator's menu on a topic card moderates it: a new member's waiting topic approved, then
     * closed, deleted (members no longer see it), undeleted and stuck; the list shows each after a pull.
     */
    @Test
    public void aModeratorsCardMenuModeratesTheTopicAndTheListShowsIt() {
        // A guest registers a new member whose topic waits for approval, as the wait icon checked
        // below shows.
        ForumCalls.call(ForumCalls.guest(), "register", "newbie".getBytes(), "newbie123".getBytes(), "newbie@community.example".getBytes());
        ForumCalls.call(ForumCalls.login("newbie", "newbie123"), "new_topic", "1", "First steps".getBytes(), "Hello all".getBytes());
        ForumStatus demo = ForumCalls.login("demo", "demo123");
        // The screen is opened as the admin, whose card menus end with the moderate entry.
        SubForumActivity general = openGeneral(ForumCalls.login("admin", "admin123"), false);
        assertEquals(View.VISIBLE, card(general, "First steps").waitIcon.getVisibility());
        // An ordinary member does not see the waiting topic in the forum's topic list.
        assertEquals(false, ForumCalls.call(demo, "get_topic", "1", 0, 19).toString().contains("First steps"));

        moderate(general, "First steps", com.melvodex.iap.R.string.ForumMenuAdapter_topic_menu_approve);
        // The card changes only after a pull brings the changed topic back.
        pullUntil(general, () -> card(general, "First steps").waitIcon.getVisibility() == View.GONE);
        moderate(general, "First steps", com.melvodex.iap.R.string.ForumMenuAdapter_topic_menu_close);
        pullUntil(general, () -> card(general, "First steps").lockIcon.getVisibility() == View.VISIBLE);

        moderate(general, "First steps", com.melvodex.iap.R.string.ForumMenuAdapter_topic_menu_delete);
        // Deleting asks for confirmation first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ForumCalls.idleUntil(() -> general.getString(com.melvodex.iap.R.string.delete_successful_msg).equals(ShadowToast.getTextOfLatestToast()));
        // A deleted topic stays in the moderator's list with its title struck through.
        pullUntil(general, () -> (card(general, "First steps").titleView.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // Members no longer get the deleted topic.
        assertEquals(false, ForumCalls.call(demo, "get_topic", "1", 0, 19).toString().contains("First steps"));
        moderate(general, "First steps", com.melvodex.iap.R.string.ForumMenuAdapter_topic_menu_undelete);
        pullUntil(general, () -> (card(general, "First steps").titleView.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == 0);

        moderate(general, "First steps", com.melvodex.iap.R.string.ForumMenuAdapter_topic_menu_stick);
        // Once stuck, the topic moves to the sticky section and the welcome topic is left alone
        // under topics.
        pullUntil(general, () -> rows(general.fragment).toString().equals(
                "[sectiontitle_forums, Introductions, sectiontitle_stick_announce, First steps, sectiontitle_topics, Welcome to the forum]"));
    }

    /** A sticky topic hidden by a long press stays out of the list when the next page of topics comes. */
    @Test
    public void aHiddenStickyTopicStaysHiddenWhenTheNextPageLoads() {
        ForumStatus demo = ForumCalls.login("demo", "demo123");
        for (int i = 1; i <= 24; i++) ForumCalls.call(demo, "new_topic", "1", ("Topic " + i).getBytes(), "Hello".getBytes());
        // Created after the 24 topics and then stuck, so it shows in the sticky section of the
        // first load.
        Object rules = ForumCalls.call(demo, "new_topic", "1", "House rules".getBytes(), "Be kind".getBytes()).get("topic_id");
        ForumCalls.call(ForumCalls.login("admin", "admin123"), "m_stick_topic", rules, 1);
        SubForumActivity general = openGeneral(demo, false);
        SubforumFragment fragment = general.fragment;
        ForumCalls.idleUntil(() -> rows(fragment).contains("House rules"));
        RecyclerView list = general.findViewById(R.id.subforum_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(rows(fragment).indexOf("House rules")).itemView.performLongClick();
        // The first item of the long-press dialog hides the topic, and it leaves the list at once.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(false, rows(fragment).contains("House rules"));

        list.scrollToPosition(fragment.adapter.getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Loading the remaining topics must not bring the hidden topic back.
        ForumCalls.idleUntil(() -> fragment.loadedAll && !fragment.loading);
        assertEquals(false, rows(fragment).contains("House rules"));
    }

    @Test
    public void aFailedLoadShowsRetryAndRetryLoads() {
        // Opened with the address property cleared, so the first load fails and the retry view
        // shows.
        SubForumActivity general = openGeneral(ForumCalls.login("demo", "demo123"), true);
        View retry = general.findViewById(R.id.subforum_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Points the client at the server again before the retry.
        System.setProperty(HttpClients.PROPERTY, standIns.server.address());
        retry.performClick();
        ForumCalls.idleUntil(() -> !general.fragment.loading);
        assertEquals(View.GONE, retry.getVisibility());
        // The retried load brings the forum's topics.
        assertTrue(rows(general.fragment).contains("Welcome to the forum"));
    }
}
