/*
 * Signs the demo account in, has forum user 5 follow user 7 on the server, keeps a relation to
 * user 9 on the device that the server lacks, and then loads user 5's following list and user 7's
 * follower list through ForumFollowLoader. Each load is checked twice, once in what it emits and
 * once in the relation DAO, and the stale user 9 must be gone. The following list is emitted
 * synchronously. The follower list needs the main looper pumped before it arrives.
 */
package app.follow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.network.request.ApiResponse;
import app.network.request.JsonObjectCallback;
import app.network.request.OkHttpManager;
import app.status.UserSession;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import rx.observers.TestSubscriber;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandIns;

/**
 * A forum user's own following and follower lists, as the forum profile's follow list loads them,
 * replace the relations kept on the device, under the forum and the user who sees them.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumFollowLoaderTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * Reduces users to their forum user ids in list order, so a whole list compares as a string
     * such as "[7]".
     */
    private static List<Integer> fuids(List<UserBean> users) {
        List<Integer> ids = new ArrayList<>();
        for (UserBean user : users) ids.add(user.getFuid());
        return ids;
    }

    @Test
    public void ownListsReplaceTheKeptRelations() throws Exception {
        // A one-element array lets the anonymous callback hand the answer out. The test relies on
        // syncExecute having called back before it returns.
        JSONObject[] account = new JSONObject[1];
        new PostFormBuilder().url("https://sso.community.example/v2/signin").addParams("email", "demo@forumapp.example")
                .addParams("password", "629ecde99b6124eda55916d7ee4a0ae8").build()
                .syncExecute(OkHttpManager.getInstance(RuntimeEnvironment.getApplication()), new JsonObjectCallback() {
                    @Override
                    public void onResponse(Object response) {
                        account[0] = (JSONObject) response;
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
        // The account must be in the session before the follow below, since FollowRepository
        // refuses a guest.
        UserSession.getInstance().saveAccount(ApiResponse.parse(account[0]).data, true);
        MelvodexForum forum = new MelvodexForum();
        // Forum 1 and user 5 are the forum and viewer that the loader calls below use.
        forum.setId(1);
        forum.setUserId("5");
        forum.setUserName("demo");
        // Blocking on the single result means the server holds the relation 5 to 7 before either
        // list loads.
        new FollowRepository(RuntimeEnvironment.getApplication(), forum).followUser(7, "saver", true).toBlocking().single();
        // A relation the server no longer has.
        UserBean gone = new UserBean();
        gone.setFuid(9);
        // Stored under forum 1 and user 5, so it only disappears if the loaded list replaces the
        // kept one instead of merging with it.
        FollowRelationStore.saveFollowing(1, 5, gone);

        ForumFollowLoader loader = new ForumFollowLoader(RuntimeEnvironment.getApplication());
        // The loaders answer on the subscribing thread.
        TestSubscriber<ArrayList<UserBean>> following = new TestSubscriber<>();
        // The same user id is passed twice, which makes this user 5's own list.
        loader.loadForumFollowing(1, 5, 5, 1, 30).subscribe(following);
        assertEquals("[7]", fuids(following.getOnNextEvents().get(0)).toString());
        // Only 7 remains, so the locally saved 9 was dropped.
        assertEquals("[7]", fuids(TkForumDaoCore.getFollowRelationDao().getFollowingInForum(1, 5)).toString());

        TestSubscriber<ArrayList<UserBean>> followers = new TestSubscriber<>();
        loader.loadForumFollowers(1, 7, 7, 1, 30).subscribe(followers);
        // The followers come through the asynchronous request, answered on the main thread.
        for (int i = 0; i < 100 && followers.getOnNextEvents().isEmpty(); i++) {
            // Sleeping lets the background request finish, and idling then runs the callback it
            // posted to the main thread. This gives at most 100 tries of 50 ms, about 5 s, before
            // get(0) fails.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // User 5 is user 7's only follower, from the follow above, and the loaded list is stored
        // under forum 1 and user 7.
        assertEquals("[5]", fuids(followers.getOnNextEvents().get(0)).toString());
        assertEquals("[5]", fuids(TkForumDaoCore.getFollowRelationDao().getFollowersInForum(1, 7)).toString());
    }
}
