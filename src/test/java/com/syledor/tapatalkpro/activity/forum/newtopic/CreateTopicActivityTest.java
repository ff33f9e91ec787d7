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

    @Rule
    public final StandIns standIns = new StandIns();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aTopicNeedsItsTitleAndIsPostedToTheSubforum() {
        ForumStatus demo = login("demo", "demo123");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CreateTopicActivity.launch(host, new Intent(host, CreateTopicActivity.class).putExtra("subforum_id", "1"),
                demo.melvodexForum, 7);
        Intent started = shadowOf(host).getNextStartedActivity();
        CreateTopicActivity editor = Robolectric.buildActivity(CreateTopicActivity.class, started).setup().get();
        editor.contentEditText.setText("Ideas welcome");
        editor.onOptionsItemSelected(new RoboMenuItem(1));
        idleUntil(() -> "A title and a message are required".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());

        editor.subjectEdit.setText("Summer plans");
        editor.onOptionsItemSelected(new RoboMenuItem(1));
        idleUntil(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String topicId = shadowOf(editor).getResultIntent().getStringExtra("topicid");

        // A moderator renames it on the rename screen.
        ForumStatus admin = login("admin", "admin123");
        Topic topic = new Topic();
        topic.setId(topicId);
        topic.setTitle("Summer plans");
        EditTitlePrefixActivity.start(host, admin.getId(), topic);
        EditTitlePrefixActivity rename = Robolectric.buildActivity(EditTitlePrefixActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("Summer plans", rename.titleEdit.getText().toString());
        rename.titleEdit.setText("Summer trip");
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
        Intent intent = new Intent(context, CreateTopicActivity.class).putExtra("melvodex_forum_id", 1).putExtra("compose_channel", 0);
        CreateTopicActivity editor = Robolectric.buildActivity(CreateTopicActivity.class, intent).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(com.melvodex.iap.R.string.login_dialog_message),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> editor.forumStatus != null);
        assertEquals("stub_4.0", editor.forumStatus.getVersion());
        assertSame(editor.forumStatus, ForumStatusCache2.SingletonHolder.INSTANCE.get(1));
    }
}
