/*
 * Feeds FollowStatusCallback a multi_check reply that names only one of two users. The test checks
 * that the emitted list still holds both users, that the named user is marked as following, and
 * that a following relation saved earlier in FollowRelationStore for the user left out is still
 * there afterwards.
 */
package app.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvodex.base.model.UserBean;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Emitter;
import rx.Observable;
import stubs.server.StandIns;

/** The follow check of a list of forum users, as multi_check answers it, kept beside the relations stored on the device. */
@RunWith(RobolectricTestRunner.class)
public class FollowStatusCallbackTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void aUserTheAnswerLeavesOutKeepsTheStoredRelation() throws Exception {
        UserBean answered = new UserBean();
        answered.setFuid(7);
        UserBean leftOut = new UserBean();
        leftOut.setFuid(8);
        // The relation is saved before the reply, so the test can show that the callback keeps it
        // when uid 8 is absent from the data array.
        FollowRelationStore.saveFollowing(1, 5, leftOut);
        JSONObject reply = new JSONObject("{\"status\":true,\"data\":[{\"fid\":1,\"uid\":7,\"is_following\":true}]}");

        // onSuccess runs inside create, so the one list the callback emits is what
        // toBlocking().single() returns. If the callback emitted nothing, or emitted twice,
        // single() would throw.
        List<UserBean> users = Observable.<List<UserBean>>create(emitter -> new FollowStatusCallback(
                Arrays.asList(answered, leftOut), "5", "1", emitter).onSuccess(reply), Emitter.BackpressureMode.BUFFER)
                .toBlocking().single();
        assertEquals(2, users.size());
        assertTrue(answered.isFollowing());
        assertTrue(FollowRelationStore.isForumFollowing2(1, 5, 7));
        assertTrue(FollowRelationStore.isForumFollowing2(1, 5, 8));
    }
}
