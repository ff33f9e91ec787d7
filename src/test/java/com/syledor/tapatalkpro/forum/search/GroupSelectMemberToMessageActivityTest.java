/*
 * Drives CreateMessageActivity and GroupSelectMemberToMessageActivity together. The compose screen
 * is built with a forum id and an extra_channel of 3, its add-recipient click is caught as a
 * start-for-result request, and that request's Intent is used to build the picker. Typing into the
 * picker's searchInput and advancing the main looper past the debounce fills memberFragment's
 * adapter. The first test clicks the member found and hands the picker's result back to the
 * compose screen; the second starts compose with admin already as extra_user and checks that the
 * picker then offers only the typed text.
 */
package com.syledor.tapatalkpro.forum.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.status.UserSession;

import com.melvodex.base.model.UserBean;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.StandIns;

import static stubs.server.ForumCalls.idleUntil;
import static stubs.server.ForumCalls.login;

/** The compose screen's add-recipient button opens the member picker, and the member picked there becomes a recipient. */
@RunWith(RobolectricTestRunner.class)
public class GroupSelectMemberToMessageActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    private final Context context = RuntimeEnvironment.getApplication();

    /** No account of the app's own is signed in (the session is static: an earlier test may have left one). */
    @Before
    public void signedOutOfTheApp() {
        // commit() writes the cleared preferences synchronously, so the session is empty before
        // the test body runs.
        UserSession.getInstance().getPrefs().edit().clear().commit();
    }

    @Test
    public void aMemberFoundAndPickedInThePickerLandsOnTheComposeScreen() {
        int forumId = login("demo", "demo123").getId();
        Intent composeIntent = new Intent(context, CreateMessageActivity.class)
                .putExtra("melvodex_forum_id", forumId).putExtra("extra_channel", 3);
        CreateMessageActivity compose = Robolectric.buildActivity(CreateMessageActivity.class, composeIntent).setup().get();
        // Runs the work posted to the main looper during setup before the button is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        compose.addRecipientButton.performClick();
        ShadowActivity.IntentForResult request = shadowOf(compose).getNextStartedActivityForResult();
        assertEquals(GroupSelectMemberToMessageActivity.class.getName(), request.intent.getComponent().getClassName());
        // receiveResult below delivers the result by matching this request's Intent, so the same
        // request.intent is passed back to it.
        assertEquals(6, request.requestCode);

        GroupSelectMemberToMessageActivity picker = Robolectric.buildActivity(GroupSelectMemberToMessageActivity.class, request.intent).setup().get();
        // The fragment and its adapter are created after setup returns, so typing waits for them.
        idleUntil(() -> picker.memberFragment != null && picker.memberFragment.adapter != null);
        picker.searchInput.setText("adm");
        // The typed text reaches the search after its 400 ms debounce.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // idleFor only gets past the debounce; the search reply can arrive later, so the list is
        // awaited separately.
        idleUntil(() -> !picker.memberFragment.adapter.getItems().isEmpty());
        assertEquals("admin", ((UserBean) picker.memberFragment.adapter.getItems().get(0)).getForumUserDisplayNameOrUserName());

        // measure(0, 0) passes UNSPECIFIED specs of size 0; the layout to 1000 by 2000 then
        // creates and binds the visible view holders.
        picker.memberFragment.recyclerView.measure(0, 0);
        picker.memberFragment.recyclerView.layout(0, 0, 1000, 2000);
        picker.memberFragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click sets RESULT_OK on the picker but delivers nothing to compose by itself.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The picker's result Intent is handed to compose by hand, since the two activities are
        // built separately.
        shadowOf(compose).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The recipient is added after the result arrives, so recipientNames is awaited before the
        // check.
        idleUntil(() -> !compose.recipientNames.isEmpty());
        assertEquals(Arrays.asList("admin"), compose.recipientNames);
    }

    @Test
    public void aMemberAlreadyARecipientIsLeftOutAndOnlyTheTypedNameIsOffered() {
        int forumId = login("demo", "demo123").getId();
        UserBean admin = new UserBean();
        admin.setForumUsername("admin");
        Intent composeIntent = new Intent(context, CreateMessageActivity.class)
                .putExtra("melvodex_forum_id", forumId).putExtra("extra_channel", 3).putExtra("extra_user", admin);
        CreateMessageActivity compose = Robolectric.buildActivity(CreateMessageActivity.class, composeIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        compose.addRecipientButton.performClick();

        Intent pickerIntent = shadowOf(compose).getNextStartedActivityForResult().intent;
        GroupSelectMemberToMessageActivity picker = Robolectric.buildActivity(GroupSelectMemberToMessageActivity.class, pickerIntent).setup().get();
        idleUntil(() -> picker.memberFragment != null && picker.memberFragment.adapter != null);
        picker.searchInput.setText("adm");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        idleUntil(() -> !picker.memberFragment.adapter.getItems().isEmpty());
        assertEquals(1, picker.memberFragment.adapter.getItems().size());
        // The only row is a UserBean named after the typed text "adm", not the found admin.
        assertEquals("adm", ((UserBean) picker.memberFragment.adapter.getItems().get(0)).getForumUserDisplayNameOrUserName());
    }
}
