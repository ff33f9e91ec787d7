/*
 * Follows a moderator's rename from end to end: a topic is created through a forum call, opened
 * from a one-row topic list into ThreadActivity, and its first post's menu leads to
 * EditTitlePrefixActivity. Each screen is built from the intent the previous one started, so the
 * steps must run in this order. The change is checked twice, in the activity's result intent and
 * in the forum's own get_thread answer.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stubs.server.ForumCalls.call;
import static stubs.server.ForumCalls.idleUntil;
import static stubs.server.ForumCalls.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import app.forum.home.ProfileTopicAdapter;
import app.forum.home.TopicClickListener;
import app.util.ForumApiCall;

import com.melvodex.base.config.ForumConfig;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import stubs.server.StandIns;

/** A moderator changes a topic's title and prefix from its first post's Edit in the thread. */
@RunWith(RobolectricTestRunner.class)
public class EditTitlePrefixActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void aModeratorRenamesATopicAndChangesItsPrefixFromTheThread() {
        ForumStatus admin = login("admin", "admin123");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The forum's get_config, as the app loads it when it opens the forum: it lets prefixes be edited.
        ForumApiCall.copyConfig(ForumConfig.parse(host, admin.getId(), call(admin, "get_config")), admin);
        // Creates the topic titled "Saving at 40", passing title and body as byte arrays, and
        // keeps the topic_id the answer returns.
        String topicId = (String) call(admin, "new_topic", "3", "Saving at 40".getBytes(), "How much?".getBytes(), "1").get("topic_id");
        // The topic's row in a list, which doesn't name its prefix.
        ListView list = new ListView(host);
        ProfileTopicAdapter topics = new ProfileTopicAdapter(host, admin, list);
        // The row carries only the topic id, which is enough for the click listener to start the
        // thread from list position 0.
        Topic row = new Topic();
        row.setId(topicId);
        topics.getDataList().add(row);
        new TopicClickListener(topics, admin, host).onItemClick(list, null, 0, 0);
        ThreadActivity screen = Robolectric.buildActivity(ThreadActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Waits until the thread fragment holds one post, the new topic's only one, before acting
        // on it.
        idleUntil(() -> screen.threadFragment.postsById.size() == 1);

        screen.threadFragment.onViewAction(13, null, 0);
        // The first menu is an androidx AlertDialog and the following choice list a platform
        // android.app.AlertDialog, so each is cast to its own type; the rename entry sits at
        // position 1 of the second.
        ListView menu = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        menu.performItemClick(menu, 0, 0);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(screen.getString(com.melvodex.iap.R.string.rename_topic), choices.getItemAtPosition(1));
        choices.performItemClick(choices, 1, 1);
        EditTitlePrefixActivity rename = Robolectric.buildActivity(EditTitlePrefixActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // The topic's prefix is fetched from the forum and preselected among the forum's prefixes.
        idleUntil(() -> "Question".equals(rename.prefixSpinner.getSelectedItem()));
        assertEquals("Saving at 40", rename.titleEdit.getText().toString());

        rename.titleEdit.setText("Saving at 45");
        // Index 1 of the prefix spinner is the prefix the forum then reports as "Plan", replacing
        // the preselected "Question".
        rename.prefixSpinner.setSelection(1);
        // The options item with id 1 sends the change; the activity then finishes with new_title
        // in its result.
        rename.onOptionsItemSelected(new RoboMenuItem(1));
        idleUntil(rename::isFinishing);
        assertEquals("Saving at 45", shadowOf(rename).getResultIntent().getStringExtra("new_title"));
        HashMap thread = call(admin, "get_thread", topicId);
        // get_thread returns title and prefix as byte arrays, decoded here with the platform's
        // default charset.
        assertEquals("Saving at 45", new String((byte[]) thread.get("topic_title")));
        assertEquals("Plan", new String((byte[]) thread.get("prefix")));
    }
}
