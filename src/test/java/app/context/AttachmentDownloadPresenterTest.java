/*
 * Runs the whole attachment path under Robolectric. A text file is uploaded and attached to a
 * reply in topic 102, and the thread screen is opened as a topic-list tap opens it. The reply's
 * attachment row is then tapped twice. The first tap must write the served bytes into the download
 * folder. The second must start a viewer with a content URI whose stream yields the same bytes and
 * a text/plain type.
 */
package app.context;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import app.forum.home.ProfileTopicAdapter;
import app.forum.home.TopicClickListener;
import app.notice.award.ThreadFragment;
import app.post.data.UploadRequest;
import app.util.SettingsUtil;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.forum.attachment.AttachmentViewImp;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tools.uploadservice.UploadManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import stubs.server.StandIns;

import static stubs.server.ForumCalls.call;
import static stubs.server.ForumCalls.idleUntil;
import static stubs.server.ForumCalls.login;

/**
 * A post's attachment on the thread screen: uploaded with a reply to the forum's stand-in, its row
 * tapped, and the file that attachment.php serves kept in the download folder.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentDownloadPresenterTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * Holds notes.txt for the upload and is emptied after each test.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Compared byte for byte with the kept file and with the viewer's stream; its length also
     * tells when the download is complete.
     */
    private final byte[] notes = "Meeting notes: bring the maps.\n".getBytes();

    /** Uploads notes.txt as the editor does and replies to the thread "Welcome" (102) with it. */
    private void replyWithAttachment(ForumStatus demo) throws Exception {
        File file = folder.newFile("notes.txt");
        Files.write(file.toPath(), notes);
        UploadRequest request = new UploadRequest();
        request.forumId = "2";
        request.fileName = "notes.txt";
        request.mimeType = "text/plain";
        // Array slots let the anonymous callback hand back both values, since a captured local
        // variable cannot be reassigned.
        String[] uploaded = new String[2];
        new UploadManager(RuntimeEnvironment.getApplication(), demo).upload(request, Uri.fromFile(file), new UploadManager.UrlUploadCallback() {
            @Override
            public void onUploadResult(String result, String errorMessage) {
                uploaded[0] = result;
                uploaded[1] = errorMessage;
            }

            @Override
            public void onFailure(UploadManager.FailType failType, String message) {
                throw new AssertionError(message);
            }
        });
        // Waits until the upload callback has delivered a result.
        idleUntil(() -> uploaded[0] != null);
        // The uploaded result goes into the reply's attachment array and the callback's second
        // value is the last argument; the reply must report result true.
        assertEquals(Boolean.TRUE, call(demo, "reply_post", "2", "102", "".getBytes(), "The notes".getBytes(),
                new Object[] {uploaded[0]}, uploaded[1]).get("result"));
    }

    @Test
    public void tappingAPostsAttachmentKeepsTheForumsFileInTheDownloadFolder() throws Exception {
        ForumStatus demo = login("demo", "demo123");
        replyWithAttachment(demo);
        // Grants the storage permission that downloading needs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(host);
        ProfileTopicAdapter topics = new ProfileTopicAdapter(host, demo, list);
        Topic welcome = new Topic();
        welcome.setId("102");
        topics.getDataList().add(welcome);
        // Position 0 of the topic list is topic 102. The intent this tap starts is then used to
        // build the thread screen.
        new TopicClickListener(topics, demo, host).onItemClick(list, null, 0, 0);
        ThreadFragment fragment = Robolectric.buildActivity(ThreadActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().visible().get().threadFragment;
        // The reply is the third post, at adapter position 2.
        idleUntil(() -> fragment.postsById.size() == 3);
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 1080, 5000);
        fragment.recyclerView.scrollToPosition(2);
        // scrollToPosition only takes effect on the next layout, so the list is measured and laid
        // out again before the reply's holder is looked up.
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 1080, 5000);
        RecyclerView.ViewHolder reply = fragment.recyclerView.findViewHolderForAdapterPosition(2);
        ViewGroup attachments = reply.itemView.findViewById(com.melvodex.postlib.R.id.post_attach);
        AttachmentViewImp row = (AttachmentViewImp) ((ViewGroup) attachments.getChildAt(0)).getChildAt(0);
        assertEquals("notes.txt", row.nameText.getText().toString());

        File kept = new File(SettingsUtil.getDownloadPath(host), "notes.txt");
        // The file must be absent, so the first tap downloads instead of opening.
        assertFalse(kept.exists());
        row.performClick();
        // The wait also needs the row enabled again, or the second tap would be ignored.
        idleUntil(() -> kept.exists() && kept.length() == notes.length && row.isEnabled());
        assertArrayEquals(notes, Files.readAllBytes(kept.toPath()));

        // A second tap opens the kept file instead of fetching it again.
        row.performClick();
        // Waits until some activity has been started, then takes that intent.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Another app gets the file through the app's FileProvider, not as a raw file URI.
        assertEquals("content", open.getData().getScheme());
        // Reading through the content resolver shows that the URI resolves to the kept file.
        try (java.io.InputStream in = host.getContentResolver().openInputStream(open.getData())) {
            assertArrayEquals(notes, in.readAllBytes());
        }
        // The type derived from the txt extension.
        assertEquals("text/plain", open.getType());
    }
}
