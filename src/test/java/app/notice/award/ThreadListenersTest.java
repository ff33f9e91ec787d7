/*
 * Opens topics in a ThreadActivity the way the topic list does, then drives the thread fragment's
 * follow banner, join prompt, author link and moderator menus. Each test checks both the screen
 * and the forum itself through direct calls. openThread builds the ThreadActivity from the intent
 * that TopicClickListener starts and waits for a given number of posts. guest caches a guest
 * ForumStatus first. click and moderatePost press buttons or menu entries and then drain the main
 * looper so the work they trigger runs. Tests that change the forum check the result afterwards
 * with call, often as another account.
 */
package app.notice.award;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.server.ForumCalls.call;
import static stubs.server.ForumCalls.idleUntil;
import static stubs.server.ForumCalls.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.transition.ViewGroupUtilsApi14;

import app.forum.home.ProfileTopicAdapter;
import app.forum.home.TopicClickListener;
import app.status.UserSession;
import app.util.ForumStatusCache2;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.util.OpenForumProfileBuilder;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;
import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.syledor.tapatalkpro.forum.moderator.ModerateActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ForumCalls;
import stubs.server.StandIns;

/** The thread screen's follow banner, join prompt, ban and move options, against the forum's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ThreadListenersTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /** Taps the topic, as the forum's topic list gives it, and waits for its posts on the thread screen. */
    private ThreadFragment openThread(ForumStatus status, String topicId, int posts) {
        // The bare Activity only hosts the adapter and the click. The thread screen itself is
        // built from the intent that the click starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(host);
        ProfileTopicAdapter topics = new ProfileTopicAdapter(host, status, list);
        // get_topic for forum 1, items 0 to 19, lists the topics. Only the topic matching topicId
        // goes into the adapter, so position 0 is that topic.
        for (Object map : (Object[]) call(status, "get_topic", "1", 0, 19).get("topics")) {
            Topic topic = ViewGroupUtilsApi14.parseTopic((HashMap) map, host);
            if (topic.getId().equals(topicId)) topics.getDataList().add(topic);
        }
        // The list's forum status, as the topic list screen keeps it for the thread it opens.
        ForumStatusCache2.SingletonHolder.INSTANCE.put(status);
        // The click starts ThreadActivity, and that intent is read straight back from the host's
        // shadow to build the thread screen.
        new TopicClickListener(topics, status, host).onItemClick(list, null, 0, 0);
        ThreadFragment fragment = Robolectric.buildActivity(ThreadActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get().threadFragment;
        // Waiting for an exact post count also pins down how many posts this account sees, such as
        // the unapproved reply that only the moderator is shown.
        idleUntil(() -> fragment.postsById.size() == posts);
        return fragment;
    }

    /** The forum as a guest sees it, where the forum screens find it. */
    private static ForumStatus guest() {
        ForumStatus guest = ForumCalls.guest();
        // The guest status is cached as well, so screens that look up the forum find this status.
        ForumStatusCache2.SingletonHolder.INSTANCE.put(guest);
        return guest;
    }

    /**
     * Framework and AppCompat dialogs expose getButton on different classes, so the cast follows
     * the dialog's type. Idling the main looper afterwards lets the click's posted work run before
     * the caller asserts.
     */
    private static void click(Dialog dialog, int button) {
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button)
                : ((android.app.AlertDialog) dialog).getButton(button)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A forum not followed yet is offered at the thread's foot; its follow button follows it, and the banner goes. */
    @Test
    public void theFollowBannersButtonFollowsTheForum() {
        // A guest does not follow forum 1, so the banner is shown and its behavior is enabled.
        // Topic 102 has two posts.
        ThreadFragment fragment = openThread(guest(), "102", 2);
        assertEquals(View.VISIBLE, fragment.followForumCardView.getVisibility());
        assertTrue(fragment.followTipBehavior.enabled);

        fragment.followForumCardView.getFollowForumButton().performClick();
        // The follow finishes asynchronously. The toast appears first, then the button's following
        // flag is set.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(fragment.activity.getString(com.melvodex.iap.R.string.followed), ShadowToast.getTextOfLatestToast());
        idleUntil(() -> fragment.followForumCardView.followButton.following);
        // The banner hides after a delay, so the looper is run one second forward before the test
        // checks that the banner and the top shadow are gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, fragment.followForumCardView.getVisibility());
        assertEquals(View.GONE, fragment.topShadow.getVisibility());
    }

    /** Closing the banner keeps it away from the forum's threads for the next 30 days. */
    @Test
    public void aClosedFollowBannerStaysClosed() {
        ThreadFragment fragment = openThread(guest(), "102", 2);
        // Closing hides the banner at once and disables its behavior. Opening the same topic again
        // shows that the closed state outlasts this fragment.
        fragment.followForumCardView.closeIcon.performClick();
        assertEquals(View.GONE, fragment.followForumCardView.getVisibility());
        assertFalse(fragment.followTipBehavior.enabled);
        assertEquals(View.GONE, openThread(guest(), "102", 2).followForumCardView.getVisibility());
    }

    /** The thread learns its subforum from the forum's stored subforums: its name, before the forum's, for the thread's categories. */
    @Test
    public void theThreadNamesItsSubforum() {
        // The subforum row is inserted before the thread opens, so it exists when the fragment
        // looks up the topic's subforum.
        Subforum general = new Subforum();
        general.setMelvodexForumId("1");
        general.setSubforumId("1");
        general.setName("General");
        TkForumDaoCore.getSubforumDao().insert(general);
        ThreadFragment fragment = openThread(guest(), "102", 2);
        // Two category names are expected, with the subforum's name first. The topic's forum name
        // also takes the subforum's name.
        idleUntil(() -> fragment.categoryNames.size() == 2);
        assertEquals("General", fragment.categoryNames.get(0));
        assertEquals("General", fragment.topic.getForumName());
    }

    /** A guest's gift on a post asks to join first; joining opens the sign-up screen. */
    @Test
    public void aGuestsGiftOpensTheJoinScreen() {
        // Clearing the session prefs leaves no signed-in account, so the gift action takes the
        // join path.
        UserSession.getInstance().getPrefs().edit().clear().commit();
        ThreadFragment fragment = openThread(guest(), "102", 2);
        // Action 14, with no view and position 0, is expected to raise the join dialog. Its
        // positive button starts ObInterestActivity, marked as coming from the purchase flow.
        fragment.onViewAction(14, null, 0);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);

        Intent join = shadowOf(fragment.activity).getNextStartedActivity();
        assertEquals(ObInterestActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("data_from_purchase_activity", join.getStringExtra("key_data_from"));
    }

    /** A tap on a post's author opens the author's profile in the forum. */
    @Test
    public void aPostsAuthorOpensTheirProfile() {
        ThreadFragment fragment = openThread(guest(), "102", 2);
        // The recycler view binds rows only once it is measured and laid out. Position 0 is the
        // first post, written by admin.
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 1080, 1920);
        fragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(com.melvodex.postlib.R.id.post_author_name).performClick();

        Intent profile = shadowOf(fragment.activity).getNextStartedActivity();
        // The intent is resolved through the package manager rather than read from its component,
        // and it must land on ProfilesActivity.
        assertEquals(ProfilesActivity.class.getName(),
                fragment.activity.getPackageManager().resolveActivity(profile, 0).activityInfo.name);
        assertEquals("admin", ((OpenForumProfileBuilder.ProfileParams) profile.getParcelableExtra("forum_profile")).userName);
        assertEquals(1, profile.getIntExtra("melvodex_forum_id", 0));
    }

    /** A moderator deleting a member's topic may ban its author and delete all the author's posts with it. */
    @Test
    public void aBanFromTheTopicsDeleteDialogTakesItsOptions() {
        ForumStatus member = login("demo", "demo123");
        // demo creates a topic in forum 1. Its id comes back as topic_id and is turned into a
        // String.
        String spam = String.valueOf(call(member, "new_topic", "1", "Cheap watches".getBytes(), "Buy now".getBytes()).get("topic_id"));
        ForumStatus moderator = login("admin", "admin123");
        moderator.setDeleteReason(true);
        // The new topic holds one post, so openThread waits for one.
        ThreadFragment fragment = openThread(moderator, spam, 1);
        String delete = fragment.activity.getString(com.melvodex.iap.R.string.ForumMenuAdapter_topic_menu_delete);
        // The listener gets a list with one entry, the delete label, so index 0 picks delete. A
        // new dialog is passed in as the one that was clicked.
        new TopicMenuClickListener(fragment, new ArrayList<>(Arrays.asList(delete)))
                .onClick(new AlertDialog.Builder(fragment.activity).create(), 0);

        // The delete dialog's checkbox shows the ban label followed by the author's name, demo.
        // Checking it brings up the options dialog that the test reads next.
        CheckBox ban = ShadowDialog.getLatestDialog().findViewById(R.id.delete_other_post);
        assertEquals(View.VISIBLE, ban.getVisibility());
        assertEquals(fragment.activity.getString(com.melvodex.iap.R.string.ban) + " demo", ban.getText().toString());
        ban.setChecked(true);
        // The options dialog takes a ban reason and has its own delete_other_post box for deleting
        // the author's other posts.
        android.app.AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) options.findViewById(R.id.ban_reason)).setText("spam");
        ((CheckBox) options.findViewById(R.id.delete_other_post)).setChecked(true);
        click(options, DialogInterface.BUTTON_POSITIVE);

        // The delete is done once "topic_id=<id>," no longer appears in forum 1's listing, as
        // HashMap's toString writes each entry. The trailing comma stops the id from matching a
        // longer id.
        idleUntil(() -> !Arrays.toString((Object[]) call(moderator, "get_topic", "1", 0, 19).get("topics")).contains("topic_id=" + spam + ","));
        // demo's failed login shows that the ban reached the forum.
        assertEquals(Boolean.FALSE, call(ForumCalls.guest(), "login", "demo".getBytes(), "demo123".getBytes()).get("result"));
    }

    /** A moderator moves a post from the post menu: a subforum, then the new topic's title; an empty title moves nothing. */
    @Test
    public void aPostMovedFromThePostMenuLeavesForANewTopic() {
        ThreadFragment fragment = openThread(login("admin", "admin123"), "102", 2);
        // Index 1 of the adapter is the thread's reply. The move entry is found by its label
        // rather than at a fixed index.
        PostData reply = (PostData) fragment.adapter.getItems().get(1);
        fragment.showPostMenu(reply);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        int move = 0;
        while (!fragment.activity.getString(com.melvodex.iap.R.string.move).equals(menu.getListView().getAdapter().getItem(move))) move++;
        shadowOf(menu.getListView()).performItemClick(move);

        Intent pick = shadowOf(fragment.activity).getNextStartedActivity();
        assertEquals(ModerateActivity.class.getName(), pick.getComponent().getClassName());
        // The subforum pick is answered with RESULT_OK and no data. The confirmation dialog that
        // follows has a positive button that opens the title dialog.
        fragment.onActivityResult(901, Activity.RESULT_OK, null);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        android.app.AlertDialog title = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = title.findViewById(R.id.edit_title);
        // The title field starts out filled with the current topic's title.
        assertEquals("Welcome to the forum", name.getText().toString());
        // An empty title is refused with a toast, and the forum's thread still has both posts.
        name.setText("");
        click(title, DialogInterface.BUTTON_POSITIVE);
        assertEquals(fragment.activity.getString(com.melvodex.iap.R.string.move_post_new_title_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((Object[]) call(fragment.forumStatus, "get_thread", "102", 0, 9).get("posts")).length);

        // Calling the title listener directly with the fragment's movedPosts opens the title
        // dialog again without a second subforum pick.
        new MovePostTitleDialogListener(fragment, fragment.movedPosts).onClick(null, 0);
        title = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) title.findViewById(R.id.edit_title)).setText("Early plans");
        click(title, DialogInterface.BUTTON_POSITIVE);
        // Once the move lands, thread 102 keeps one post. get_thread_by_post then finds the reply,
        // with its content unchanged, in a topic carrying the entered title.
        idleUntil(() -> ((Object[]) call(fragment.forumStatus, "get_thread", "102", 0, 9).get("posts")).length == 1);
        HashMap moved = call(fragment.forumStatus, "get_thread_by_post", reply.getPostId(), 10);
        assertEquals(reply.content, new String((byte[]) ((HashMap) ((Object[]) moved.get("posts"))[0]).get("post_content")));
        assertEquals("Early plans", new String((byte[]) moved.get("topic_title")));
    }

    /** The post's moderate button on a laid-out thread, then the named entry of its menu. */
    private static void moderatePost(ThreadFragment fragment, int position, int action) {
        // Lays out the list so the row at the given position is bound, then taps that row's
        // moderate button. The menu entry is matched by its label, and the looper is idled so the
        // chosen action runs.
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 1080, 1920);
        fragment.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.moderate_action).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        int item = 0;
        while (!fragment.activity.getString(action).equals(menu.getListView().getAdapter().getItem(item))) item++;
        shadowOf(menu.getListView()).performItemClick(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A new member's reply waits until a moderator approves it from the post's menu; a post the
     * moderator deletes leaves members' view of the thread and shows to the moderator, struck, until undeleted.
     */
    @Test
    public void aModeratorApprovesDeletesAndUndeletesAPostFromItsMenu() {
        // A newly registered member's reply waits for approval. demo therefore still counts two
        // posts, while the moderator's thread shows three.
        call(ForumCalls.guest(), "register", "newbie".getBytes(), "newbie123".getBytes(), "newbie@community.example".getBytes());
        call(login("newbie", "newbie123"), "reply_post", "1", "102", "".getBytes(), "Glad to be here".getBytes());
        ForumStatus demo = login("demo", "demo123");
        assertEquals(2, call(demo, "get_thread", "102", 0, 9).get("total_post_num"));
        ThreadFragment fragment = openThread(login("admin", "admin123"), "102", 3);
        // The new reply is the third adapter item and is not yet approved.
        assertFalse(((PostData) fragment.adapter.getItems().get(2)).isApproved);

        moderatePost(fragment, 2, com.melvodex.iap.R.string.ThreadActivity_dlgitem_approve);
        assertEquals(fragment.activity.getString(com.melvodex.iap.R.string.approve_successful_msg), ShadowToast.getTextOfLatestToast());
        // After approval, members see the reply as a third counted post.
        idleUntil(() -> Integer.valueOf(3).equals(call(demo, "get_thread", "102", 0, 9).get("total_post_num")));

        moderatePost(fragment, 2, com.melvodex.iap.R.string.ThreadActivity_dlgitem_delete);
        // Confirming the delete makes the fragment drop the post, leaving two, and members count
        // two posts again.
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> fragment.postsById.size() == 2);
        assertEquals(2, call(demo, "get_thread", "102", 0, 9).get("total_post_num"));
        // Reopening the thread as the moderator shows the deleted post at the same position,
        // marked deleted, where it can be undeleted.
        ThreadFragment again = openThread(fragment.forumStatus, "102", 3);
        assertTrue(((PostData) again.adapter.getItems().get(2)).deleted);
        moderatePost(again, 2, com.melvodex.iap.R.string.ThreadActivity_dlgitem_undelete);
        assertEquals(again.activity.getString(com.melvodex.iap.R.string.undelete_successful_msg), ShadowToast.getTextOfLatestToast());
        idleUntil(() -> Integer.valueOf(3).equals(call(demo, "get_thread", "102", 0, 9).get("total_post_num")));
    }

    /** A delete that never reaches the forum tells the moderator why, and the post stays. */
    @Test
    public void aDeleteThatFailsOnTheNetworkShowsTheError() {
        ThreadFragment fragment = openThread(login("admin", "admin123"), "102", 2);
        // The HTTP client property is pointed at loopback port 1, so the delete call fails on the
        // network, as this test expects.
        System.setProperty(app.network.request.HttpClients.PROPERTY, "127.0.0.1:1");
        moderatePost(fragment, 1, com.melvodex.iap.R.string.ThreadActivity_dlgitem_delete);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> !fragment.progressDialog.isShowing());
        // The error toast names the failed method and the forum's name, and postsById still holds
        // both posts.
        assertEquals(fragment.activity.getString(com.melvodex.iap.R.string.engine_response_exception_msg, "m_delete_post",
                fragment.forumStatus.melvodexForum.getName()), ShadowToast.getTextOfLatestToast());
        assertEquals(2, fragment.postsById.size());
    }
}
