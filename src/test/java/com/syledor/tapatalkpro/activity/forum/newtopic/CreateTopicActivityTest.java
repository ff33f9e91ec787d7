/*
 * Robolectric tests drive the topic editor, the title rename screen and the poll editor through
 * intents, menu items and dialog buttons, signing in with ForumCalls.login against the server that
 * the StandIns rule provides. Most tests follow the same steps: build the launching activity, take
 * the intent it started from its shadow, build the target activity from that intent, then act on
 * its fields. Asynchronous results such as toasts, finishing, loaded status or upload state are
 * awaited with idleUntil instead of being read at once. Forum statuses sit in a static cache that
 * outlives a test, so the unloaded-forum test clears it first. The attachment test checks through
 * a direct forum call that its delete reached the server.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import static stubs.server.ForumCalls.idleUntil;
import static stubs.server.ForumCalls.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.account.ForumLoginRequest;
import app.util.ForumStatusCache2;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.Topic;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.appcompat.app.AlertDialog;

import stubs.server.StandIns;

/** The topic editor and the moderators' rename screen against the forum's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CreateTopicActivityTest {

    /**
     * Every forum call made by these tests, including login and the direct ForumCalls.call checks,
     * goes to the server this rule supplies around each test.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * Robolectric's application context builds intents and reads string resources where no
     * activity exists yet.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aTopicNeedsItsTitleAndIsPostedToTheSubforum() {
        // The returned status carries melvodexForum, which launch needs to address the forum.
        ForumStatus demo = login("demo", "demo123");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // launch does not build the editor; it starts it through host, so the next line collects
        // the started intent from host's shadow. The 7 is passed through as given.
        CreateTopicActivity.launch(host, new Intent(host, CreateTopicActivity.class).putExtra("subforum_id", "1"),
                demo.melvodexForum, 7);
        Intent started = shadowOf(host).getNextStartedActivity();
        CreateTopicActivity editor = Robolectric.buildActivity(CreateTopicActivity.class, started).setup().get();
        editor.contentEditText.setText("Ideas welcome");
        // Menu item id 1 is the send action here. The body is filled but the subject is empty, so
        // sending only raises the required-fields toast and the editor stays open.
        editor.onOptionsItemSelected(new RoboMenuItem(1));
        // The toast appears asynchronously, so the test polls for it instead of reading it
        // directly.
        idleUntil(() -> "A title and a message are required".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());

        editor.subjectEdit.setText("Summer plans");
        editor.onOptionsItemSelected(new RoboMenuItem(1));
        // With both fields filled, the send finishes the editor with RESULT_OK and puts the new
        // topic's id under "topicid". The rename step below reuses that id.
        idleUntil(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String topicId = shadowOf(editor).getResultIntent().getStringExtra("topicid");

        // A moderator renames it on the rename screen.
        ForumStatus admin = login("admin", "admin123");
        // The topic is built by hand from the result id and the current title; the rename screen
        // prefills its field from it, as the assertion below shows.
        Topic topic = new Topic();
        topic.setId(topicId);
        topic.setTitle("Summer plans");
        // The admin status id is passed, so the rename runs as the moderator and not as the
        // author.
        EditTitlePrefixActivity.start(host, admin.getId(), topic);
        EditTitlePrefixActivity rename = Robolectric.buildActivity(EditTitlePrefixActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("Summer plans", rename.titleEdit.getText().toString());
        rename.titleEdit.setText("Summer trip");
        // Menu item 1 also submits on the rename screen; the screen finishes with the new title
        // under "new_title".
        rename.onOptionsItemSelected(new RoboMenuItem(1));
        idleUntil(rename::isFinishing);
        assertEquals("Summer trip", shadowOf(rename).getResultIntent().getStringExtra("new_title"));
    }

    /**
     * The editor opened for a forum whose status isn't loaded (as the forum picker opens it) asks to
     * log in to the forum; on OK the forum's status loads and is kept for the other screens.
     */
    @Test
    public void anEditorForAForumNotLoadedAsksToLogInThenLoadsIt() {
        // Statuses are kept statically; this forum's would be from another test.
        ForumStatusCache2.SingletonHolder.INSTANCE.forumStatusMap.clear();
        // The intent carries only a forum id and compose_channel 0, with no subforum. Because the
        // cache was just cleared, the editor has no status for forum 1 and has to ask the user to
        // log in.
        Intent intent = new Intent(context, CreateTopicActivity.class).putExtra("melvodex_forum_id", 1).putExtra("compose_channel", 0);
        CreateTopicActivity editor = Robolectric.buildActivity(CreateTopicActivity.class, intent).setup().get();
        // The login prompt appears after setup has returned, so the test waits for it.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(com.melvodex.iap.R.string.login_dialog_message),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // OK starts the login; editor.forumStatus stays null until it completes.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> editor.forumStatus != null);
        assertEquals("xf_stub_4.0", editor.forumStatus.getVersion());
        // assertSame shows the editor holds the same instance stored in the static cache under id
        // 1, not a copy, so other screens reuse it.
        assertSame(editor.forumStatus, ForumStatusCache2.SingletonHolder.INSTANCE.get(1));
    }

    /** A forum the directory doesn't know (or a failed lookup) takes the spinner down and asks nothing. */
    @Test
    public void anEditorForAForumNotFoundStopsLoading() {
        Intent intent = new Intent(context, CreateTopicActivity.class).putExtra("melvodex_forum_id", 999).putExtra("compose_channel", 0);
        CreateTopicActivity editor = Robolectric.buildActivity(CreateTopicActivity.class, intent).setup().get();
        // The progress dialog is shown during setup; the test waits for the failed lookup to hide
        // it.
        idleUntil(() -> !editor.progressDialog.isShowing());
        // No login prompt follows, so the latest dialog is not an AlertDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    /**
     * A new topic opened with no subforum (its manifest entry, forum only) looks for one by name: the
     * forum's stored subforums narrow as the user types, and Enter is taken by the search box.
     */
    @Test
    public void anEditorWithoutASubforumSearchesTheForumsSubforumsAsTyped() {
        // The forum cache is given the guest status's forum so the editor can resolve the forum id
        // without a directory lookup.
        app.forum.cache.ForumCache.InstanceHolder.INSTANCE.cacheForums(
                new java.util.ArrayList<>(java.util.Collections.singletonList(stubs.server.ForumCalls.guest().melvodexForum)));
        ForumStatus demo = login("demo", "demo123");
        // run() executes the task on this thread, storing demo's subforums before the editor
        // opens, so the search has stored entries to narrow.
        new app.forum.subforum.SubforumListTask(context, demo, true, true).run();
        // Only a forum id and no subforum, so the editor shows its subforum search box.
        Intent intent = new Intent(context, CreateTopicActivity.class).putExtra("melvodex_forum_id", demo.getId());
        CreateTopicActivity editor = Robolectric.buildActivity(CreateTopicActivity.class, intent).setup().get();
        assertEquals(android.view.View.VISIBLE, editor.searchInput.getVisibility());
        // Typing alone starts the search: the result list shows at once, while its items fill in
        // asynchronously.
        editor.searchInput.setText("intro");
        assertEquals(android.view.View.VISIBLE, editor.resultList.getVisibility());
        // "intro" narrows the stored subforums to exactly one entry, Introductions.
        idleUntil(() -> editor.resultAdapter.getItems().size() == 1
                && "Introductions".equals(((com.melvodex.base.cache.dao.entity.Subforum) editor.resultAdapter.getItems().get(0)).getName()));
        // dispatchKeyEvent returns true only if the search box consumes Enter, so the key does not
        // reach the editor.
        assertTrue(editor.searchInput.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
                android.view.KeyEvent.KEYCODE_ENTER)));
    }

    /**
     * The poll button's editor takes as many options as the forum's get_config allows, each hinted
     * with its number, and says so when one more is asked for.
     */
    @Test
    public void aPollTakesOptionsUpToTheForumsMaximum() {
        // withConfig applies the forum's get_config to the status; the poll screen takes its
        // option maximum from there, as the tip text below shows.
        ForumStatus demo = stubs.server.ForumCalls.withConfig(login("demo", "demo123"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        com.melvodex.base.cache.dao.entity.Subforum subforum = new com.melvodex.base.cache.dao.entity.Subforum();
        subforum.setSubforumId("1");
        CreateTopicActivity.startCreateTopic(host, demo, subforum, false, null, 0, 0);
        CreateTopicActivity editor = Robolectric.buildActivity(CreateTopicActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        // Tapping the poll row starts the poll editor for result.
        editor.pollContainer.performClick();
        com.syledor.tapatalkpro.forum.poll.CreatePollActivity poll = Robolectric.buildActivity(
                com.syledor.tapatalkpro.forum.poll.CreatePollActivity.class, shadowOf(editor).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("Poll disc 10", poll.pollTipText.getText().toString());
        // The loop runs for i = 2 to 9, which is 8 clicks. Ending at 10 rows means the editor
        // opens with 2 option rows, and 2 + 8 reaches the maximum of 10.
        for (int i = 2; i < 10; i++) poll.addOptionButton.performClick();
        assertEquals(10, poll.optionsContainer.getChildCount());
        // Hints count from 1, so the tenth row, index 9, reads "Option num 10".
        assertEquals("Option num 10", ((TextView) poll.optionsContainer.getChildAt(9)
                .findViewById(com.syledor.tapatalkpro.activity.R.id.poll_option_text)).getHint().toString());
        // An eleventh row is refused: the count stays at 10 and the poll_option_max toast is
        // shown.
        poll.addOptionButton.performClick();
        assertEquals(10, poll.optionsContainer.getChildCount());
        assertEquals(poll.getString(com.melvodex.iap.R.string.poll_option_max), ShadowToast.getTextOfLatestToast());
    }

    /** Taps the editor's attachment row and picks the menu entry named by its key. */
    private static void pickAttachmentAction(CreateTopicActivity editor, String action) {
        // Creating and binding a view holder for position 0 by hand gives a clickable row for the
        // first attachment without laying out the editor's list.
        SimpleModeAttachAdapter.ViewHolder row = editor.simpleAttachAdapter.onCreateViewHolder(new android.widget.FrameLayout(editor), 0);
        editor.simpleAttachAdapter.onBindViewHolder(row, 0);
        row.itemView.performClick();
        android.widget.ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The entry is looked up by its action key, so the test does not depend on the menu's
        // order. If the key were missing, indexOf would give -1.
        int position = ((app.forum.home.AttachmentMenuAdapter) menu.getAdapter()).items.indexOf(action);
        menu.performItemClick(menu, position, 0);
    }

    /**
     * A picture uploaded in the editor has a menu: it goes into the body inline, comes out again,
     * and its delete takes it off the list and off the forum.
     */
    @Test
    public void anAttachmentsMenuPutsItInlineAndDeletesIt() throws Exception {
        ForumStatus demo = login("demo", "demo123");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        com.melvodex.base.cache.dao.entity.Subforum subforum = new com.melvodex.base.cache.dao.entity.Subforum();
        subforum.setSubforumId("3");
        CreateTopicActivity.startCreateTopic(host, demo, subforum, true, null, 0, 0);
        CreateTopicActivity editor = Robolectric.buildActivity(CreateTopicActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // An 8×8 PNG in the cache directory gives the upload a real image file to read.
        java.io.File picture = new java.io.File(editor.getCacheDir(), "view.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        java.util.ArrayList<com.syledor.tapatalkpro.photo_selector.bean.Image> picked = new java.util.ArrayList<>();
        picked.add(new com.syledor.tapatalkpro.photo_selector.bean.Image(picture.getPath(), "view.png", 0, "image/png"));
        // The call answers the editor as the album picker would, with a single image under
        // "multi_selected_images".
        editor.onActivityResult(CreateTopicActivity.ALBUM_CODE, Activity.RESULT_OK, new Intent().putExtra("multi_selected_images", picked));
        // Both conditions are needed: the upload has to finish, and the forum's attachment id has
        // to be recorded, before the id can be read.
        idleUntil(() -> editor.simpleAttachAdapter.isAllUploaded() && editor.attachmentIds.size() == 1);
        String id = editor.attachmentIds.get(0);

        editor.contentEditText.setText("See ");
        // The cursor is placed at 4, just after "See ", where the inline tag is inserted.
        editor.contentEditText.setSelection(4);
        pickAttachmentAction(editor, "action_insert_inline");
        assertEquals("See [ATTACH]" + id + "[/ATTACH]", editor.contentEditText.getText().toString());
        pickAttachmentAction(editor, "action_remove_inline");
        assertEquals("See ", editor.contentEditText.getText().toString());

        // Delete removes the row at once (count 0). The removal on the server runs asynchronously:
        // attachmentIds empties and deletingAttachmentCount returns to 0 afterwards.
        pickAttachmentAction(editor, "action_delete");
        assertEquals(0, editor.simpleAttachAdapter.getItemCount());
        idleUntil(editor.attachmentIds::isEmpty);
        assertEquals(0, editor.deletingAttachmentCount);
        // Removing the same id again from subforum "3" gives result false, which shows the
        // attachment is already gone from the forum.
        assertEquals(Boolean.FALSE, stubs.server.ForumCalls.call(demo, "remove_attachment", id, "3", "").get("result"));
    }
}
