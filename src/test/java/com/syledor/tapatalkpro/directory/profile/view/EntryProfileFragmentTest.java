/*
 * Signs an account in with a synchronous form POST, stores the parsed account in UserSession, and
 * opens AccountEntryActivity on its "me" tag. It then collects the profile fragment's row types in
 * adapter order and checks that they are a signed-in account's rows. Finally it scrolls to the
 * groups row, clicks it and inspects the activity that the click started.
 */
package com.syledor.tapatalkpro.directory.profile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.network.request.ApiResponse;
import app.network.request.JsonObjectCallback;
import app.network.request.OkHttpManager;
import app.status.UserSession;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.directory.profile.EntryProfileItem;
import com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity;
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

/** The Me tab of a signed-in account lists its rows; its groups row opens the search for more groups. */
@RunWith(RobolectricTestRunner.class)
public class EntryProfileFragmentTest {

    /**
     * A fresh rule per test supplies the servers that the sign-in request and the activity talk
     * to.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void theGroupsRowOpensTheGroupSearch() {
        // A one-element array lets the anonymous callback store the response, because captured
        // locals must be effectively final.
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
        // Saving the parsed data before the activity is built means the activity starts with the
        // account signed in.
        UserSession.getInstance().saveAccount(ApiResponse.parse(account[0]).data, true);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class).putExtra("location_tag", "me");
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().get();
        // Runs the main looper's queued tasks so the adapter's items exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        EntryProfileFragment profile = activity.profileFragment;

        List<EntryProfileItem.ItemType> rows = new ArrayList<>();
        // Row types are kept in adapter order, so indexOf below gives an adapter position.
        for (EntryProfileItem item : profile.adapter.items) rows.add(item.itemType);
        // A signed-in account has its own rows, not the silent account's sign-up card.
        assertTrue(!rows.contains(EntryProfileItem.ItemType.SilentTidCard));
        assertTrue(rows.contains(EntryProfileItem.ItemType.SignOut));

        // If no Groups row exists this is -1, no holder is found and the click below fails with a
        // NullPointerException.
        int groups = rows.indexOf(EntryProfileItem.ItemType.Groups);
        profile.recyclerView.scrollToPosition(groups);
        // The scroll only takes effect when the looper runs layout, so the holder is bound before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        profile.recyclerView.findViewHolderForAdapterPosition(groups).itemView.findViewById(R.id.fl_content).performClick();
        // Returns the intent the click started and removes it from Robolectric's queue of started
        // activities.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TKSearchContainerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isfromaddmore", false));
    }
}
