/*
 * Drives TopicClickListener over a ProfileTopicAdapter. A topic row in a list tied to a forum
 * status starts the thread screen with the topic and forum ids in its parcelable params. A
 * non-topic row, a missing forum status or a position past the rows starts nothing. The shadow
 * activity records each started intent, so the test reads back what a click launched.
 */
package app.forum.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopicClickListenerTest {

    /**
     * Builds a minimal topic; only its id and title are checked below.
     */
    private Topic topic(String id, String title) {
        Topic topic = new Topic();
        topic.setId(id);
        topic.setTitle(title);
        topic.setAuthorName("ann");
        return topic;
    }

    /** A tapped topic of a profile's list opens the thread screen through the app's thread link. */
    @Test
    public void tappedTopicOpensTheThreadScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MelvodexForum forum = new MelvodexForum();
        forum.setId(42);
        ForumStatus status = ForumStatus.initialForumStatus(activity, forum, "");
        ListView list = new ListView(activity);
        ProfileTopicAdapter adapter = new ProfileTopicAdapter(activity, status, list);
        adapter.getDataList().add(topic("7", "Hello there"));
        list.setAdapter(adapter);
        // A null convertView makes the adapter inflate a fresh row, and the title is read from its
        // android.R.id.text1 view.
        TextView title = adapter.getView(0, null, list).findViewById(android.R.id.text1);
        assertEquals("Hello there", title.getText().toString());

        // The listener needs only the position here; the view and row id are passed as null and 0.
        new TopicClickListener(adapter, status, activity).onItemClick(list, null, 0, 0);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Resolving through the package manager finds the target whether the intent names the
        // class or goes through the app's thread link.
        ResolveInfo target = activity.getPackageManager().resolveActivity(intent, 0);
        assertEquals(ThreadActivity.class.getName(), target.activityInfo.name);
        OpenThreadBuilder$ThreadParams params = intent.getParcelableExtra("forum_thread_params");
        assertEquals("7", params.topic.getId());
        // The forum id, set as the int 42, travels in the params as the string "42".
        assertEquals("42", params.topic.getMelvodexForumId());
        // Starting the real thread screen with this intent checks that it reads the forum id back
        // as the int 42.
        ThreadActivity screen = Robolectric.buildActivity(ThreadActivity.class, intent).setup().get();
        assertEquals(42, screen.forumId);
    }

    /** A row that is not a topic, or a list without a forum, opens nothing. */
    @Test
    public void otherRowsOrNoForumOpenNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No forum status and no list view, so even a topic row has no forum to open.
        ProfileTopicAdapter adapter = new ProfileTopicAdapter(activity, null, null);
        adapter.getDataList().add("profile_no_additional");
        adapter.getDataList().add(topic("8", "No forum"));
        // Position 0 is the string row, position 1 is a topic without a forum status, and position
        // 5 lies beyond both rows. None of the three clicks throws or starts a screen.
        new TopicClickListener(adapter, null, activity).onItemClick(null, null, 0, 0);
        new TopicClickListener(adapter, null, activity).onItemClick(null, null, 1, 0);
        new TopicClickListener(adapter, null, activity).onItemClick(null, null, 5, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
