/*
 * Signs in as admin, collects the post ids on the first page of thread 102, adds an id the forum
 * does not have, and runs them all through DeletePostsEmitter as an Observable. The test waits for
 * completion before it reads the emitted answers, so the emitter has to send each post's answer
 * before onCompleted.
 */
package app.follow;

import static org.junit.Assert.assertEquals;
import static stubs.server.ForumCalls.call;
import static stubs.server.ForumCalls.idleUntil;
import static stubs.server.ForumCalls.login;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.PostData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Emitter;
import rx.Observable;
import rx.observers.TestSubscriber;
import stubs.server.StandIns;

/** A moderator deletes several posts at once: one m_delete_post a post, each answer passed on. */
@RunWith(RobolectricTestRunner.class)
public class DeletePostsEmitterTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void everyPostsAnswerComesBeforeTheEnd() {
        ForumStatus admin = login("admin", "admin123");
        List<PostData> posts = new ArrayList<>();
        // get_thread with start 0 and end 9 returns the first posts of topic 102 as HashMaps. Each
        // post_id is turned into a String, and only postId is filled in on the PostData.
        for (Object post : (Object[]) call(admin, "get_thread", "102", 0, 9).get("posts")) {
            PostData data = new PostData();
            data.postId = String.valueOf(((HashMap) post).get("post_id"));
            posts.add(data);
        }
        // A post the forum doesn't have is refused.
        PostData missing = new PostData();
        missing.postId = "999";
        posts.add(missing);

        TestSubscriber<Object> answers = new TestSubscriber<>();
        Observable.create(new DeletePostsEmitter(new ForumTopicApi(admin, RuntimeEnvironment.getApplication()), posts, 1, null),
                Emitter.BackpressureMode.BUFFER).subscribe(answers);
        // The wait ends on completion rather than on a count of answers, so the check covers every
        // answer sent before the end.
        idleUntil(() -> answers.getCompletions() > 0);
        List<Object> results = new ArrayList<>(answers.getOnNextEvents());
        // Answers can arrive in any order, so sorting true before false gives a fixed list to
        // compare. The thread's two posts give true, true and the missing post gives false.
        results.sort((a, b) -> Boolean.compare((Boolean) b, (Boolean) a));
        assertEquals(Arrays.asList(true, true, false), results);
    }
}
