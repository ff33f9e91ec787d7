/*
 * Runs a draft's attachments through a forum. setUp builds the forum status from the forum's URL,
 * folder and extension. call runs a forum method synchronously through the engine. upload posts
 * upload_attach as multipart with the status's cookie and parses the XML reply into a map. The
 * test shows a guest upload refused, then signs in, uploads two files into one group and replies
 * with that group. It downloads the first attachment, then builds an AttachmentRemover for it,
 * waits for the draft screen's onSubmit and checks both the draft list and the post.
 */
package app.forum.tasks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.network.request.EngineListener;
import app.network.request.MultipartRequestBuilder;
import app.network.request.OkHttpManager;
import app.network.xml.XmlPullReader;
import app.network.xml.XmlResponseParser;
import app.status.LoadCallback;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandIns;

/**
 * A draft's attachments on the forum's stand-in: uploaded as UploadAction sends them (a multipart
 * post of upload_attach with the session cookie), posted with a reply, and one taken off again by
 * AttachmentRemover, with the forum status and MelvodexEngine as the app makes them.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentRemoverTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /** The composing screen: AttachmentRemover reports to its activity as a LoadCallback. */
    public static class DraftActivity extends Activity implements LoadCallback {
        /**
         * Set by onSubmit, which is the test's only signal that the removal finished.
         */
        boolean submitted;

        @Override
        public void onSubmit() {
            submitted = true;
        }

        /**
         * A cancel is ignored, so a failed removal shows as the wait loop running out and
         * assertTrue failing.
         */
        @Override
        public void onCancel() {
        }
    }

    /**
     * Rebuilt for each test. The login in the test goes through this same status, which is how
     * upload's Cookie header comes to carry the session.
     */
    private ForumStatus status;

    @Before
    public void setUp() {
        MelvodexForum forum = new MelvodexForum();
        forum.setId(1);
        // The status derives the forum's endpoint and upload URL from the URL, folder and
        // extension.
        forum.setUrl("https://www.community.example/forums");
        forum.setFolder("mobiquo");
        forum.setExt("php");
        status = ForumStatus.initialForumStatus(RuntimeEnvironment.getApplication(), forum, null);
    }

    private HashMap call(String method, Object... params) {
        EngineResponse[] answer = new EngineResponse[1];
        // Reporting itself as not retryable keeps a failed call from being sent again.
        new MelvodexEngine(new EngineListener() {
            @Override
            public void onEngineResponse(EngineResponse response) {
                answer[0] = response;
            }

            @Override
            public boolean isRetryable() {
                return false;
            }

            @Override
            public void setRetryable(boolean retry) {
            }
        }, status, RuntimeEnvironment.getApplication(), null).callSyncList(method, new ArrayList<>(Arrays.asList(params)));
        return (HashMap) answer[0].getResponse(true);
    }

    private HashMap upload(String group, String fileName, byte[] data) {
        MultipartRequestBuilder builder = new MultipartRequestBuilder();
        builder.url(status.getFullUploadUrl());
        builder.addParams("method_name", "upload_attach");
        builder.addParams("forum_id", "1");
        // The first upload has no group and gets one from the server; passing that id back puts
        // later files in the same group.
        if (group != null) builder.addParams("group_id", group);
        builder.addHeader("Cookie", status.getCookie());
        // The file field's name depends on the forum type that the status reports.
        builder.addBytes(status.isPB() ? "fileupload" : "attachment[]", fileName, data);
        Object[] answer = new Object[1];
        builder.build().syncExecute(OkHttpManager.getInstance(RuntimeEnvironment.getApplication()), new Callback() {
            @Override
            public Object parseNetworkResponse(Response response) throws Exception {
                XmlPullReader reader = new XmlPullReader();
                reader.setInput(new StringReader(response.body().string()));
                return new XmlResponseParser(reader).parse();
            }

            @Override
            public void onError(Call call, Exception e) {
                answer[0] = e;
            }

            @Override
            public void onResponse(Object response) {
                answer[0] = response;
            }
        });
        // Anything but a map, such as the exception stored by onError, yields null; that null is
        // how the guest's refused upload shows.
        return answer[0] instanceof HashMap ? (HashMap) answer[0] : null;
    }

    /**
     * The forum calls take text arguments as UTF-8 bytes.
     */
    private static byte[] b(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private Object[] attachmentsOfPost(Object postId) {
        // Asks for 20 posts around the given one and takes the last on the page, which is the new
        // reply.
        Object[] posts = (Object[]) call("get_thread_by_post", postId, 20).get("posts");
        return (Object[]) ((HashMap) posts[posts.length - 1]).get("attachments");
    }

    @Test
    public void uploadsAreListedOnTheReplyAndTheRemovedOneIsTakenOff() {
        // A guest's upload is refused with a fault.
        assertEquals(null, upload(null, "x.png", new byte[] {1}));
        call("login", b("demo"), b("demo123"), false, "1");
        // The 0xff byte checks that the download below returns the bytes unchanged.
        HashMap chart = upload(null, "chart.png", new byte[] {1, 2, 3, (byte) 0xff});
        String group = (String) chart.get("group_id");
        HashMap notes = upload(group, "notes.txt", b("plan"));
        assertEquals(group, notes.get("group_id"));

        Object[] topics = (Object[]) call("get_topic", "1", 0, 19, "").get("topics");
        // The empty subject, the body and the group id tie both uploads to the reply.
        HashMap reply = call("reply_post", "1", ((HashMap) topics[0]).get("topic_id"), b(""), b("See attached."),
                new Object[0], group);
        Object[] attached = attachmentsOfPost(reply.get("post_id"));
        // Both uploads are listed, in upload order.
        assertEquals(2, attached.length);
        // The file name comes back as UTF-8 bytes.
        assertEquals("chart.png", new String((byte[]) ((HashMap) attached[0]).get("filename"), StandardCharsets.UTF_8));
        assertEquals("image", ((HashMap) attached[0]).get("content_type"));
        byte[][] file = new byte[1][];
        new GetBuilder().url((String) ((HashMap) attached[0]).get("url")).build()
                .syncExecute(OkHttpManager.getInstance(RuntimeEnvironment.getApplication()), new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response) throws Exception {
                        return response.body().bytes();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(Object response) {
                        file[0] = (byte[]) response;
                    }
                });
        // The download matches the four uploaded bytes exactly.
        assertArrayEquals(new byte[] {1, 2, 3, (byte) 0xff}, file[0]);

        // The draft keeps both attachment ids, the list AttachmentRemover edits in place.
        ArrayList<String> draft = new ArrayList<>(Arrays.asList((String) chart.get("attachment_id"),
                (String) notes.get("attachment_id")));
        DraftActivity activity = Robolectric.buildActivity(DraftActivity.class).setup().get();
        // Building the remover starts the removal; it reports back to the activity as its
        // LoadCallback.
        new AttachmentRemover((String) chart.get("attachment_id"), "1", group, draft, activity, status,
                (String) reply.get("post_id"));
        // Pumps the main looper at most 500 times, 20 ms apart, about 10 s, until onSubmit runs.
        for (int i = 0; i < 500 && !activity.submitted; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(activity.submitted);
        // Only the removed chart's id left the draft.
        assertEquals(Arrays.asList(notes.get("attachment_id")), draft);
        attached = attachmentsOfPost(reply.get("post_id"));
        assertEquals(1, attached.length);
        // The post keeps just the notes attachment.
        assertEquals(notes.get("attachment_id"), ((HashMap) attached[0]).get("attachment_id"));
        // A second removal of the same attachment reports false.
        assertFalse((Boolean) call("remove_attachment", chart.get("attachment_id"), "1", group).get("result"));
    }
}
