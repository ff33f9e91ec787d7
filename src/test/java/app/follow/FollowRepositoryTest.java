package app.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.network.request.ApiResponse;
import app.network.request.JsonObjectCallback;
import app.network.request.OkHttpManager;
import app.post.model.ContentItem;
import app.status.UserSession;

import com.melvodex.base.model.MelvodexForum;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.Call;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandIns;

/**
 * A forum user follows and unfollows another through FollowRepository, as the profile screens
 * subscribe to it, against the vendor API's stand-in; the local relation is kept beside it.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowRepositoryTest {

    @Rule
    public final StandIns standIns = new StandIns();

    private ApiResponse signIn(String name) {
        return send(new PostFormBuilder().url("https://sso.community.example/v2/signin").addParams("email", name)
                // AppUtils.md5Hex("demo123"), as the app sends the password
                .addParams("password", "629ecde99b6124eda55916d7ee4a0ae8").build());
    }

    /** The stand-in's view of forum user 7 as forum user 5 sees it. */
    private JSONObject user7() {
        // fid and my_uid are the id and user id of the forum built in the test.
        return send(new GetBuilder().url("https://apis.service.example/api/user/follow/check?fid=1&uid=7&my_uid=5").build()).data;
    }

    private ApiResponse send(com.zhy.http.okhttp.request.RequestCall call) {
        // An array, so the anonymous callback can store the answer.
        JSONObject[] answer = new JSONObject[1];
        // On error, answer[0] stays null, and parse gets that null.
        call.syncExecute(OkHttpManager.getInstance(RuntimeEnvironment.getApplication()), new JsonObjectCallback() {
                    @Override
                    public void onResponse(Object response) {
                        answer[0] = (JSONObject) response;
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
        return ApiResponse.parse(answer[0]);
    }

    @Test
    public void followIsSentWithItsNamesAndUnfollowTakesItBack() throws Exception {
        // Id 1 and user 5 match fid and my_uid in user7.
        MelvodexForum forum = new MelvodexForum();
        forum.setId(1);
        forum.setUserId("5");
        forum.setUserName("demo");
        FollowRepository repository = new FollowRepository(RuntimeEnvironment.getApplication(), forum);

        // A guest is refused, and the refusal comes back as an invisible item.
        assertFalse(repository.followUser(7, "saver", true).toBlocking().single().visible);

        // Signed in only after the guest check, which needs no account.
        UserSession.getInstance().saveAccount(signIn("demo@forumapp.example").data, true);
        // A name with '&' and '=' stays one query value.
        ContentItem followed = repository.followUser(7, "saver & co=1", false).toBlocking().single();
        assertTrue(followed.visible);
        assertTrue(user7().getBoolean("is_following"));
        // The name comes back unchanged, so it was not split at '&' or '='.
        assertEquals("saver & co=1", user7().getString("display_name"));
        // Not an automatic follow: the relation is kept locally too.
        assertTrue(FollowRelationStore.isForumFollowing2(1, 5, 7));

        assertTrue(repository.unfollowUser(7).toBlocking().single().visible);
        assertFalse(user7().getBoolean("is_following"));
        // Unfollowing also removes the relation kept on the device.
        assertFalse(FollowRelationStore.isForumFollowing2(1, 5, 7));
    }
}
