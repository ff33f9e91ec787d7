/*
 * Robolectric tests that open FollowListActivity for a following list, with network calls answered
 * by the server of the StandIns rule. The send helper runs a prepared request synchronously
 * through the app's OkHttpManager and returns the data part of the parsed response.
 * followNewAccount builds the test's starting state: it registers an account, puts the demo
 * account into UserSession and makes it follow the new one. ownFollowingList then starts the
 * activity the way the profile does. Because replies arrive off the main thread, each test idles
 * the main looper until the fragment's adapter, or its loading flag, shows the outcome.
 */
package com.syledor.tapatalkpro.directory.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.server.ForumCalls.idleUntil;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.follow.list.FollowListFragment;
import app.follow.list.FollowListScrollListener;
import app.forum.cache.AppUtils;
import app.model.UserProfilePrefs;
import app.network.request.ApiResponse;
import app.network.request.HttpClients;
import app.network.request.JsonObjectCallback;
import app.network.request.OkHttpManager;
import app.post.data.TaggedValue;
import app.status.UserSession;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.model.UserBean;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.RequestCall;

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

/**
 * The signed-in account opens the accounts it follows from its profile, as ProfileAdapter starts
 * FollowListActivity, against the vendor API's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowListActivityTest {

    /**
     * A fresh rule runs for each test; the third test reads its server address back to restore
     * HttpClients.PROPERTY after clearing it.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    private JSONObject send(RequestCall call) {
        // The callback writes into a one-element array because an anonymous class may only capture
        // effectively final locals; the array is read once syncExecute has returned.
        JSONObject[] answer = new JSONObject[1];
        call.syncExecute(OkHttpManager.getInstance(RuntimeEnvironment.getApplication()), new JsonObjectCallback() {
            @Override
            public void onResponse(Object response) {
                answer[0] = (JSONObject) response;
            }

            // Nothing is stored on error, so after a failed call answer[0] is still null when it
            // is parsed.
            @Override
            public void onError(Call call, Exception e) {
            }
        });
        return ApiResponse.parse(answer[0]).data;
    }

    /** The demo account signs in and follows a new account, whose id this gives. */
    private int followNewAccount(String followed) throws Exception {
        // The new account's au_id is read from the register reply's data and becomes the target of
        // the follow call below.
        int saver = send(new PostFormBuilder().url("https://sso.community.example/v2/register")
                .addParams("email", followed).addParams("password", "x").build()).getInt("au_id");
        // Signing in after registering makes the demo account, not the new one, the session
        // account for the follow call.
        UserSession.getInstance().saveAccount(send(new PostFormBuilder().url("https://sso.community.example/v2/signin")
                .addParams("email", "demo@forumapp.example")
                .addParams("password", "629ecde99b6124eda55916d7ee4a0ae8").build()), true);
        // The target is appended with "&", so this relies on AppUtils.buildUrl returning the
        // address with a query string already on it.
        send(new GetBuilder().url(AppUtils.buildUrl(RuntimeEnvironment.getApplication(),
                "https://apis.service.example/api/user/follow/add") + "&target_au_id=" + saver).build());
        return saver;
    }

    /** The signed-in account's own following list, as ProfileAdapter opens it. */
    private FollowListActivity ownFollowingList() {
        // The extras ask for the session account's own following list; the item count of 1 matches
        // the single followed account that the title check expects.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowListActivity.class)
                .putExtra("follow_list_type", FollowListType.AUID_PROFILE_FOLLOWING)
                .putExtra("follow_list_auid", UserSession.getInstance().getAuid())
                .putExtra("follow_list_item_count", 1);
        // setup() runs create, start, resume and visible, so the fragment's first page request is
        // already under way when this returns.
        return Robolectric.buildActivity(FollowListActivity.class, intent).setup().get();
    }

    @Test
    public void theFollowingListShowsTheFollowedAccount() throws Exception {
        int saver = followNewAccount("saver@forumapp.example");
        FollowListActivity activity = ownFollowingList();

        List<Integer> shown = new ArrayList<>();
        // Polls at most 100 rounds of 50 ms (about 5 s), idling the main looper each round so that
        // posted network callbacks run; it stops at the first round that finds an account.
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Object item : activity.followFragment.adapter.getItems()) {
                // Only TaggedValue items carry a UserBean, so other kinds of adapter item are
                // skipped.
                if (item instanceof TaggedValue) shown.add(((UserBean) ((TaggedValue) item).data).getAuid());
            }
        }
        // Comparing the list's text, for example "[42]" for an au_id of 42, checks that exactly
        // one account is shown and that it is the followed one.
        assertEquals("[" + saver + "]", shown.toString());
        assertEquals("Following (1)", activity.getTitle().toString());
        // The account's own following list is kept for the next opening.
        assertTrue(TkForumDaoCore.getFollowRelationDao().isMelvodexFollowing(saver));
    }

    /** Another account's following list leaves the signed-in account's own following count as it was. */
    @Test
    public void anotherAccountsFollowingListKeepsTheOwnFollowingCount() throws Exception {
        // The demo account signs in, but the list opened below belongs to au_id + 1, an account
        // other than its own.
        UserSession.getInstance().saveAccount(send(new PostFormBuilder().url("https://sso.community.example/v2/signin")
                .addParams("email", "demo@forumapp.example")
                .addParams("password", "629ecde99b6124eda55916d7ee4a0ae8").build()), true);
        UserProfilePrefs counts = UserProfilePrefs.getInstance(RuntimeEnvironment.getApplication());
        // Setting the own count to 1 while the other list reports 3 makes any overwrite from that
        // list show up in the assertion.
        counts.setFollowingCount(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowListActivity.class)
                .putExtra("follow_list_type", FollowListType.AUID_PROFILE_FOLLOWING)
                .putExtra("follow_list_auid", UserSession.getInstance().getAuid() + 1)
                .putExtra("follow_list_item_count", 3);
        // pause() takes the activity past resume into onPause, so any count written on leaving the
        // screen has already happened before the check.
        Robolectric.buildActivity(FollowListActivity.class, intent).setup().pause();
        assertEquals(1, counts.getFollowingCount());
    }

    /** A next page that failed to come is the page asked for at the next scroll to the list's end. */
    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        followNewAccount("saver@forumapp.example");
        FollowListFragment list = ownFollowingList().followFragment;
        // The first page has to finish loading before a scroll to the end can ask for page 2.
        idleUntil(() -> !list.loading);
        // Measuring and laying out at 1080x1920 binds the rows. A new scroll listener then
        // receives a downward scroll of 10 px, as if the user had reached the end of the list.
        Runnable scrollToTheEnd = () -> {
            list.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.recyclerView.layout(0, 0, 1080, 1920);
            new FollowListScrollListener(list).onScrolled(list.recyclerView, 0, 10);
        };
        // The server can't be reached while page 2 is asked for.
        System.clearProperty(HttpClients.PROPERTY);
        // With the property cleared, the request for page 2 cannot reach the server and fails.
        scrollToTheEnd.run();
        idleUntil(() -> !list.loading);
        // Restoring the server's address lets the second scroll's request succeed.
        System.setProperty(HttpClients.PROPERTY, standIns.server.address());
        scrollToTheEnd.run();
        // Page is 2 after the retry. Had the failed request moved the counter on, the retry would
        // have asked for page 3.
        assertEquals(2, list.page);
    }
}
