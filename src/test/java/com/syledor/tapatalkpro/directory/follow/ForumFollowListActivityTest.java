/*
 * Checks that the followers list reached from a profile shows the account that follows it. The
 * test signs an account in with a blocking request, logs into the forum as "demo" and follows
 * "admin" through FollowRepository. It then walks from SlidingMenuActivity to ProfilesActivity to
 * ForumFollowListActivity, building each screen from the intent the previous one started, so the
 * screens must be built in that order. names turns the list adapter's items into display names for
 * the assertion.
 */
package com.syledor.tapatalkpro.directory.follow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stubs.server.ForumCalls.call;
import static stubs.server.ForumCalls.idleUntil;
import static stubs.server.ForumCalls.login;

import android.content.Intent;
import android.view.View;

import androidx.transition.ViewGroupUtilsApi14;

import app.account.password2.ProfileFragment;
import app.account.password2.ViewHolderProfile;
import app.follow.FollowRepository;
import app.network.request.ApiResponse;
import app.network.request.JsonObjectCallback;
import app.network.request.OkHttpManager;
import app.status.UserSession;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandIns;

/** A forum user's followers, opened from the followers row of their profile. */
@RunWith(RobolectricTestRunner.class)
public class ForumFollowListActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void theProfilesFollowersRowListsWhoFollowsThem() {
        // A one-element array lets the anonymous callback pass its response out, since a local
        // captured by it must be effectively final.
        JSONObject[] account = new JSONObject[1];
        // syncExecute runs the sign-in on the calling thread, so account[0] is set, or left null
        // on error, before the next statement reads it.
        new PostFormBuilder().url("https://sso.community.example/v2/signin").addParams("email", "demo@forumapp.example")
                .addParams("password", "629ecde99b6124eda55916d7ee4a0ae8").build()
                .syncExecute(OkHttpManager.getInstance(RuntimeEnvironment.getApplication()), new JsonObjectCallback() {
                    @Override
                    public void onResponse(Object response) {
                        account[0] = (JSONObject) response;
                    }

                    // Errors are ignored here, and account[0] then stays null.
                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
        // The account is saved into UserSession before any screen is built.
        UserSession.getInstance().saveAccount(ApiResponse.parse(account[0]).data, true);
        ForumStatus demo = login("demo", "demo123");
        // get_user_info takes the username as bytes; the returned user_id is parsed to an int for
        // followUser and kept as a String for openForumProfile.
        String adminId = (String) call(demo, "get_user_info", "admin".getBytes()).get("user_id");
        // toBlocking().single() waits for the follow to finish, so the followers list fetched
        // later already holds demo.
        new FollowRepository(RuntimeEnvironment.getApplication(), demo.melvodexForum)
                .followUser(Integer.parseInt(adminId), "admin", true).toBlocking().single();

        SlidingMenuActivity forumScreen = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        ViewGroupUtilsApi14.openForumProfile(forumScreen, "admin", adminId, "", demo.melvodexForum);
        // getNextStartedActivity hands back the intent openForumProfile started, so
        // ProfilesActivity gets the same extras the app would give it.
        ProfilesActivity profileScreen = Robolectric.buildActivity(ProfilesActivity.class,
                shadowOf(forumScreen).getNextStartedActivity()).setup().get();
        ProfileFragment profile = (ProfileFragment) profileScreen.currentFragment;
        // The profile loads asynchronously; idleUntil runs the looper until user is set, so the
        // header row can be bound.
        idleUntil(() -> profile.user != null);
        // An exact 1080×1920 measure and layout make the RecyclerView create view holders; before
        // layout, findViewHolderForAdapterPosition returns null.
        profile.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        profile.recyclerView.layout(0, 0, 1080, 1920);
        ((ViewHolderProfile) profile.recyclerView.findViewHolderForAdapterPosition(0)).followersLayout.performClick();

        Intent opened = shadowOf(profileScreen).getNextStartedActivity();
        ForumFollowListActivity screen = Robolectric.buildActivity(ForumFollowListActivity.class, opened).setup().get();
        // Waits until exactly one name is listed; the assertion then checks that it is demo.
        idleUntil(() -> names(screen.followFragment.adapter.getItems()).size() == 1);
        assertEquals(List.of("demo"), names(screen.followFragment.adapter.getItems()));
    }

    /**
     * Adapter items are either TaggedValue wrappers or bare values, so data is unwrapped first.
     * Only UserBean entries yield a name and all others are skipped. For example, a TaggedValue
     * holding demo's UserBean followed by a plain string gives ["demo"].
     */
    private static List<String> names(List<Object> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            Object data = item instanceof app.post.data.TaggedValue ? ((app.post.data.TaggedValue) item).data : item;
            if (data instanceof UserBean) names.add(((UserBean) data).getForumUserDisplayNameOrUserName());
        }
        return names;
    }
}
