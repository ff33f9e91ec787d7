/*
 * Robolectric tests that drive the thread, post editor and poll screens against the forum server
 * that the StandIns rule provides, then check what that server stored and what the screens show.
 * openThread reaches a thread the way a user would, by clicking a topic row, and keeps the
 * controller in the thread field so a test can recreate the screen. editor builds the
 * CreateTopicActivity that a screen started. send presses its send item, waits for it to finish
 * and hands its result back to the launching screen, so editor must come before send. Setup and
 * checks on the server go through ForumCalls.call, and idleUntil waits out the asynchronous loads.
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
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.feed.item.SubforumFragment;
import app.forum.home.ProfileTopicAdapter;
import app.forum.home.TopicClickListener;
import app.util.DateUtils;

import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.view.SwipyRefreshLayout;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadPollActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

import stubs.server.StandIns;

/** Replying, quoting and editing from the thread screen, and a new topic with a prefix and a picture, against the forum's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ThreadPostingTest {

    /**
     * JUnit builds a new test instance, and so a new rule, for every test method, and every login,
     * call and screen in that test works through it.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * Controller of the thread screen that openThread opened last; each call overwrites it, and
     * aReplyShowsAfterTheScreenIsRecreated uses it to recreate the activity.
     */
    private ActivityController<ThreadActivity> thread;

    /**
     * Shortcut for topic "102", which most tests open; in these tests it starts with two posts.
     */
    private ThreadActivity openThread(ForumStatus status, int posts) {
        return openThread(status, "102", posts);
    }

    /**
     * The thread is not started from a hand-built intent: a throwaway host activity gets a
     * one-topic ProfileTopicAdapter, and row 0 is clicked through TopicClickListener, so
     * ThreadActivity receives exactly the intent a topic click produces. The method returns only
     * once the fragment's postsById holds exactly the given number of posts.
     */
    private ThreadActivity openThread(ForumStatus status, String topicId, int posts) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(host);
        ProfileTopicAdapter topics = new ProfileTopicAdapter(host, status, list);
        Topic welcome = new Topic();
        welcome.setId(topicId);
        topics.getDataList().add(welcome);
        new TopicClickListener(topics, status, host).onItemClick(list, null, 0, 0);
        // getNextStartedActivity takes the intent that the click started off the host's queue, and
        // setup() runs the screen through create, start and resume.
        thread = Robolectric.buildActivity(ThreadActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ThreadActivity screen = thread.get();
        // Posts arrive from the server asynchronously, so the screen is not ready for assertions
        // until the count matches.
        idleUntil(() -> screen.threadFragment.postsById.size() == posts);
        return screen;
    }

    /** Sends what the editor that the screen opened holds, and hands its result back to the screen. */
    private static CreateTopicActivity editor(Activity screen) {
        // Takes the next intent the screen started and checks that it targets CreateTopicActivity
        // before the editor is built from it, so a screen that started something else fails here
        // and not at a later assertion.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreateTopicActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CreateTopicActivity.class, started).setup().get();
    }

    /**
     * Presses the editor's send item, waits for the editor to finish itself once the server has
     * answered, then delivers its result code and intent to the screen. The editor's own start
     * intent is passed as the request, so the result reaches the screen under the request code it
     * was started with.
     */
    private static void send(Activity screen, CreateTopicActivity editor) {
        editor.onOptionsItemSelected(new RoboMenuItem(1));
        idleUntil(editor::isFinishing);
        shadowOf(screen).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** The reply button opens the editor on the thread; an empty reply is refused, a written one shows as the thread's last post. */
    @Test
    public void aReplyFromTheReplyButtonShowsInTheThread() {
        ThreadActivity screen = openThread(login("demo", "demo123"), 2);
        // The reply button must open the editor in reply mode on this thread.
        screen.findViewById(com.syledor.tapatalkpro.activity.R.id.thread_reply).performClick();
        CreateTopicActivity editor = editor(screen);
        assertEquals(CreateTopicActivity.MODIFY_TYPE_REPLY, editor.viewMode);
        // Sending before any text is typed must be refused with the empty-message toast, and the
        // editor must stay open, so nothing reaches the server.
        editor.onOptionsItemSelected(new RoboMenuItem(1));
        idleUntil(() -> "The message is empty".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());

        editor.contentEditText.setText("Glad to be here");
        // After the result comes back the thread reloads; the new reply is the third entry, index
        // 2, and is credited to the logged-in user.
        send(screen, editor);
        idleUntil(() -> screen.threadFragment.postsById.size() == 3);
        ArrayList<Object> items = screen.threadFragment.adapter.getItems();
        assertEquals("Glad to be here", ((PostData) items.get(2)).content);
        assertEquals("demo", ((PostData) items.get(2)).author.getForumUserDisplayNameOrUserName());
    }

    /** A reply that comes back after the screen was recreated (a rotation) still shows in the thread. */
    @Test
    public void aReplyShowsAfterTheScreenIsRecreated() {
        ForumStatus demo = login("demo", "demo123");
        openThread(demo, 2);
        ThreadActivity screen = thread.recreate().get();
        // recreate() yields a new activity whose fragment is attached later, so the wait also
        // covers threadFragment still being null.
        idleUntil(() -> screen.threadFragment != null && screen.threadFragment.postsById.size() == 2);
        // The third post is written straight to the server, outside the screen, and only then is
        // the result delivered to the recreated activity.
        call(demo, "reply_post", "1", "102", "".getBytes(), "Back again".getBytes());
        screen.onActivityResult(2003, Activity.RESULT_OK, null);
        idleUntil(() -> screen.threadFragment.postsById.size() == 3);
        assertEquals("Back again", ((PostData) screen.threadFragment.adapter.getItems().get(2)).content);
    }

    /** Pulling the thread down past its top loads it again, with a post written since it was opened. */
    @Test
    public void pullingTheThreadDownReloadsIt() throws Exception {
        ThreadActivity screen = openThread(login("demo", "demo123"), 2);
        // A different user posts after the screen has loaded, so only a reload can bring in the
        // third post.
        call(login("admin", "admin123"), "reply_post", "1", "102", "".getBytes(), "Written meanwhile".getBytes());
        SwipyRefreshLayout pull = screen.threadFragment.refreshLayout;
        // Touch events mean nothing until the layout has a real size; the 480 by 800 frame must
        // contain the drag below.
        pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 480, 800);
        // Real animations are needed for the spinner to settle; the finally block turns them off
        // again so later tests keep the default.
        ShadowView.setUseRealViewAnimations(true);
        try {
            // Down at y 50, moves to 90 and then 700, up at 700: a pull of 650 pixels straight
            // down from where the finger landed.
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 90, 0));
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 700, 0));
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, 700, 0));
            // The spinner settles as the layout draws it, frame by frame; the listener is told at the end.
            Method drawChild = ViewGroup.class.getDeclaredMethod("drawChild", Canvas.class, View.class, long.class);
            // drawChild is protected on ViewGroup, so it is reached through reflection, and
            // setAccessible lifts the access check.
            drawChild.setAccessible(true);
            Canvas screenFrame = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
            // Ten frames, each after 50 ms of main-looper time, give the animation 500 ms to run
            // to its end.
            for (int frame = 0; frame < 10; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                drawChild.invoke(pull, screenFrame, pull.getChildAt(1), SystemClock.uptimeMillis());
            }
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
        idleUntil(() -> screen.threadFragment.postsById.size() == 3);
        assertEquals("Written meanwhile", ((PostData) screen.threadFragment.adapter.getItems().get(2)).content);
    }

    /** The share button offers the thread's link to the apps that share text. */
    @Test
    public void theShareButtonOffersTheThreadsLink() {
        ThreadActivity screen = openThread(login("demo", "demo123"), 2);
        // The stand-in names no forum system; a XenForo forum's links are index.php?threads/<id>/.
        screen.threadFragment.forumStatus.setVersion("xf_2.2");
        // The share action starts a chooser that wraps the send intent; the text inside that
        // intent must name the threads path and the topic id.
        screen.findViewById(com.syledor.tapatalkpro.activity.R.id.thread_share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("threads") && text.contains("102"));
    }

    /** A post's quote action opens the editor with that post quoted. */
    @Test
    public void quotingAPostOpensTheEditorWithIt() {
        ThreadActivity screen = openThread(login("demo", "demo123"), 2);
        // The post is read at index 1, the same position passed to onViewAction below, so the
        // quote must refer to this post's id.
        PostData post = (PostData) screen.threadFragment.adapter.getItems().get(1);
        screen.threadFragment.onViewAction(2, null, 1);
        // The editor is started asynchronously after the action, so the test waits for an intent
        // before editor() takes it.
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        CreateTopicActivity editor = editor(screen);
        String text = editor.contentEditText.getText().toString();
        // The quoted text must open with the quote tag, contain the post's body and point to it by
        // post id.
        assertTrue(text, text.startsWith("[quote") && text.contains("Questions go in the General forum.") && text.contains("post=" + post.getPostId()));
    }

    /** One's own post's menu offers Edit: the editor opens on its text and the change shows in the thread. */
    @Test
    public void editingOnesOwnPost() {
        ForumStatus demo = login("demo", "demo123");
        // The demo user writes the third post first, so the post at position 2 is the user's own
        // and its menu can offer Edit.
        call(demo, "reply_post", "1", "102", "".getBytes(), "Hello all".getBytes());
        ThreadActivity screen = openThread(demo, 3);
        screen.threadFragment.onViewAction(13, null, 2);
        // The action opens an action dialog; its first item must be the localized Edit string.
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(screen.getString(com.melvodex.iap.R.string.QuickAction_Edit), menu.getItemAtPosition(0));
        menu.performItemClick(menu, 0, 0);
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        CreateTopicActivity editor = editor(screen);
        assertEquals(CreateTopicActivity.MODIFY_TYPE_EDIT, editor.viewMode);
        assertEquals("Hello all", editor.contentEditText.getText().toString());
        editor.contentEditText.setText("Hello everyone");
        // An edit leaves the post count at three, so the wait only confirms the reload, and the
        // check is that index 2 now holds the changed text.
        send(screen, editor);
        idleUntil(() -> screen.threadFragment.postsById.size() == 3);
        assertEquals("Hello everyone", ((PostData) screen.threadFragment.adapter.getItems().get(2)).content);
    }

    /** A new topic from the subforum's compose action takes the picked prefix and an uploaded picture. */
    @Test
    public void aNewTopicWithAPrefixAndAPicture() throws Exception {
        ForumStatus demo = login("demo", "demo123");
        ArrayList<HashMap<String, Object>> prefixes = new ArrayList<>();
        // The prefixes are read from the server's get_topic answer for subforum 3, so the editor
        // receives the same maps that buildPrefixMaps would make for the subforum screen.
        for (Object prefix : (Object[]) call(demo, "get_topic", "3", 0, 19).get("prefixes")) {
            prefixes.add((HashMap<String, Object>) prefix);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Subforum subforum = new Subforum();
        subforum.setSubforumId("3");
        CreateTopicActivity.startCreateTopic(host, demo, subforum, true,
                SubforumFragment.buildPrefixMaps(host, prefixes, true), 1, 0);
        CreateTopicActivity editor = editor(host);
        // The editor starts with "Plan" selected; the stored topic's prefix is checked against the
        // same value at the end.
        assertEquals("Plan", editor.prefixSpinner.getSelectedItem());

        // Attach opens a choice dialog; item 0 starts a picker for result, and its intent is kept
        // so the answer can be matched to that request.
        editor.attachButton.performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices, 0, 0);
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        // An actual 8 by 8 PNG file is written to the editor's cache directory, so the upload has
        // real bytes to send.
        File picture = new File(editor.getCacheDir(), "view.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<Image> picked = new ArrayList<>();
        picked.add(new Image(picture.getPath(), "view.png", 0, "image/png"));
        // The picker's answer carries a list of Image under multi_selected_images; the editor
        // uploads it and records one attachment id when the upload completes.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("multi_selected_images", picked));
        idleUntil(() -> editor.attachmentIds.size() == 1);

        editor.subjectEdit.setText("Retiring at 50");
        editor.contentEditText.setText("My plan");
        editor.onOptionsItemSelected(new RoboMenuItem(1));
        idleUntil(editor::isFinishing);
        // The editor's result intent names the created topic; get_thread returns its prefix as
        // bytes and its posts with their attachments.
        HashMap thread = call(demo, "get_thread", shadowOf(editor).getResultIntent().getStringExtra("topicid"));
        assertEquals("Plan", new String((byte[]) thread.get("prefix")));
        HashMap first = (HashMap) ((Object[]) thread.get("posts"))[0];
        assertEquals(1, ((Object[]) first.get("attachments")).length);
    }

    /** A poll's length counts calendar days, also over the short day when the clocks go forward. */
    @Test
    public void aPollsLengthCountsTheDayTheClocksGoForward() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is JVM-wide, so it is restored in finally; otherwise it would leak into
        // every later test.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            // Between midnights across the spring-forward day only 23 hours pass, 82,800,000 ms,
            // which is less than a 86,400,000 ms day, so a count that divides elapsed time by a
            // day and truncates would give 0 where 1 is expected.
            assertEquals(1, DateUtils.daysBetween(day.parse("2024-03-10"), day.parse("2024-03-11")));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Taps an option of the poll screen as a user would: the row laid out, then clicked. */
    private static void tapOption(ThreadPollActivity poll, int position) {
        // A RecyclerView has no holders until it is measured and laid out, and
        // findViewHolderForAdapterPosition returns only holders of laid-out rows.
        poll.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        poll.recyclerView.layout(0, 0, 1080, 1920);
        poll.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * The editor's poll button makes a poll that goes with the new topic; in the thread, the poll
     * strip opens it and a vote is counted. Once the poll's time is past, it says so and takes no vote.
     */
    @Test
    public void aPollMadeWithANewTopicIsVotedInItsThread() {
        ForumStatus demo = login("demo", "demo123");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Subforum subforum = new Subforum();
        subforum.setSubforumId("1");
        CreateTopicActivity.startCreateTopic(host, demo, subforum, false, new ArrayList<>(), 0, 0);
        CreateTopicActivity editor = editor(host);
        // The poll button starts CreatePollActivity for result; the intent is kept so the editor
        // can be answered with the poll screen's result later.
        editor.pollContainer.performClick();
        Intent pollIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        CreatePollActivity pollEditor = Robolectric.buildActivity(CreatePollActivity.class, pollIntent).setup().get();
        pollEditor.subjectInput.setText("Retire when?");
        ((EditText) pollEditor.optionsContainer.getChildAt(0).findViewById(com.syledor.tapatalkpro.activity.R.id.poll_option_text)).setText("At 55");
        ((EditText) pollEditor.optionsContainer.getChildAt(1).findViewById(com.syledor.tapatalkpro.activity.R.id.poll_option_text)).setText("At 60");
        // In the run-for dialog item 1 is checked and OK is pressed; the main looper then has to
        // idle before timeLength reads 1.
        pollEditor.runPollForView.performClick();
        android.app.AlertDialog runFor = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        runFor.getListView().performItemClick(runFor.getListView(), 1, 1);
        runFor.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, pollEditor.timeLength);
        // The save item is selected by the id CreatePollActivity.defaultValue; the poll screen
        // finishes at once, and only its result code is passed back, with no data intent.
        pollEditor.onOptionsItemSelected(new RoboMenuItem(CreatePollActivity.defaultValue));
        assertTrue(pollEditor.isFinishing());
        shadowOf(editor).receiveResult(pollIntent, shadowOf(pollEditor).getResultCode(), null);
        // The poll hint now shows the poll's subject, so the poll is held by the editor to go out
        // with the topic.
        assertEquals("Retire when?", editor.pollHint.getText().toString());
        editor.subjectEdit.setText("When do you stop?");
        editor.contentEditText.setText("Vote below");
        editor.onOptionsItemSelected(new RoboMenuItem(1));
        idleUntil(editor::isFinishing);

        // The new topic holds a single post, so openThread waits for one.
        ThreadActivity screen = openThread(demo, shadowOf(editor).getResultIntent().getStringExtra("topicid"), 1);
        // This action on position 0 starts ThreadPollActivity, which is built from the intent it
        // started.
        screen.threadFragment.onViewAction(9, null, 0);
        ThreadPollActivity poll = Robolectric.buildActivity(ThreadPollActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("Retire when?", poll.poll.getTitle());
        // Row 2 is tapped, and the vote is afterwards checked on the server's second option, index
        // 1 of its options array.
        tapOption(poll, 2);
        poll.onOptionsItemSelected(new RoboMenuItem(1));
        // The vote counts as done once the voted toast shows, and only then is the server queried.
        idleUntil(() -> poll.getString(com.melvodex.iap.R.string.poll_voted).equals(ShadowToast.getTextOfLatestToast()));
        HashMap thread = call(demo, "get_thread", screen.threadFragment.topic.getId());
        HashMap second = (HashMap) ((Object[]) ((HashMap) thread.get("poll")).get("options"))[1];
        assertEquals(1, second.get("vote_count"));
        // Voted, the rows show the counts.
        poll.recyclerView.layout(0, 0, 1080, 1920);
        // The count view of an option row is shown only after a vote, so the rows are laid out
        // again to rebind position 2.
        assertEquals(View.VISIBLE, ((PollAdapter.PollOptionViewHolder) poll.recyclerView.findViewHolderForAdapterPosition(2)).countView.getVisibility());

        Topic past = screen.threadFragment.topic;
        // The creation time moves back 2 * 86400 = 172800 seconds, two days, which puts it past
        // the run time picked above.
        past.setCreateTimestamp(past.getCreateTimestamp() - 2 * 86400);
        // A second poll screen opens on the altered topic; a tap there must show only the expired
        // toast and leave that option unselected.
        ThreadPollActivity.start(screen, demo.getId(), past);
        ThreadPollActivity expired = Robolectric.buildActivity(ThreadPollActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        tapOption(expired, 1);
        assertEquals(expired.getString(com.melvodex.iap.R.string.poll_expired), ShadowToast.getTextOfLatestToast());
        assertFalse(((com.melvodex.postlib.model.VoteOption) expired.pollAdapter.getItems().get(1)).isSelected());
    }
}
