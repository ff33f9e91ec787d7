/*
 * Opens MembersContainerActivity for a forum and walks its three tabs. The first test registers a
 * user as a guest, signs in as admin and copies the forum's config into the status. It then checks
 * the online marks in tab 0, approves the pending user from tab 2 through a dialog, and finds the
 * member count raised to 3. The second test, signed in as demo, gets a login dialog on tab 2 and
 * an empty pending list. The loaded helper selects a tab and waits for its load, and row lays the
 * list out so its holders exist.
 */
package app.forum.members;

import static org.junit.Assert.assertEquals;
import static stubs.server.ForumCalls.call;
import static stubs.server.ForumCalls.idleUntil;
import static stubs.server.ForumCalls.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.util.ForumApiCall;

import com.melvodex.base.config.ForumConfig;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.syledor.tapatalkpro.forum.home.people.MembersContainerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandIns;

/**
 * A forum's people screen against the forum's stand-in: the members with who is online, and a
 * moderator approving a user who registered.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberListFragmentTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * Keeps only the UserBean items, skipping the adapter's other item kinds.
     */
    private static List<String> names(MemberListFragment list) {
        List<String> names = new ArrayList<>();
        for (Object item : list.adapter.getItems()) {
            if (item instanceof UserBean) names.add(((UserBean) item).getForumUsername());
        }
        return names;
    }

    /**
     * The fragment index matches the tab index. Waiting for loading to be false and loaded to be
     * true together keeps the test from reading a list whose first load hasn't finished.
     */
    private static MemberListFragment loaded(MembersContainerActivity screen, int tab) {
        screen.tabLayout.getTabAt(tab).select();
        MemberListFragment list = screen.fragments.get(tab);
        idleUntil(() -> list.adapter != null && !list.loading && list.loaded);
        return list;
    }

    @Test
    public void theMembersShowWhoIsOnlineAndAModeratorApprovesAPendingUser() {
        ForumStatus guest = stubs.server.ForumCalls.guest();
        // Registering as a guest leaves "newbie" pending, which is what tab 2 lists later.
        call(guest, "register", "newbie".getBytes(), "newbie123".getBytes(), "newbie@community.example".getBytes());
        ForumStatus admin = login("admin", "admin123");
        // The forum's capabilities, as the app's status loader reads them before the screens open.
        ForumApiCall.copyConfig(ForumConfig.parse(RuntimeEnvironment.getApplication(), admin.getId(), call(admin, "get_config")), admin);
        // The screen finds its forum by the id passed in this extra, and the config must be copied
        // before it opens.
        MembersContainerActivity screen = Robolectric.buildActivity(MembersContainerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MembersContainerActivity.class)
                        .putExtra("melvodex_forum_id", admin.getId())).setup().get();
        // One fragment per tab.
        assertEquals(3, screen.fragments.size());

        MemberListFragment members = loaded(screen, 0);
        // The pending user is not in the member list, and admin comes before demo.
        assertEquals(List.of("admin", "demo"), names(members));
        // The signed-in admin is online; the demo user is not.
        PersonViewHolder adminRow = row(members, 0);
        PersonViewHolder demoRow = row(members, 1);
        assertEquals("admin", adminRow.username.getText().toString());
        assertEquals(View.VISIBLE, adminRow.onlineStatus.getVisibility());
        assertEquals(View.GONE, demoRow.onlineStatus.getVisibility());

        MemberListFragment pending = loaded(screen, 2);
        assertEquals(List.of("newbie"), names(pending));
        // Tapping a pending row opens a confirmation dialog, and its positive button approves the
        // user.
        row(pending, 0).itemView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The approval updates this same UserBean object, which is why polling isApproved sees it
        // finish.
        UserBean newbie = (UserBean) pending.adapter.getItems().get(0);
        idleUntil(newbie::isApproved);
        assertEquals("normal", newbie.getUserIdentity());
        // The approved user is now a member.
        assertEquals(3, call(admin, "get_member_list", 1, 10).get("member_count"));
    }

    @Test
    public void aMemberWhoIsNoModeratorIsAskedForTheModeratorLoginBeforeThePendingUsers() {
        ForumStatus demo = login("demo", "demo123");
        ForumApiCall.copyConfig(ForumConfig.parse(RuntimeEnvironment.getApplication(), demo.getId(), call(demo, "get_config")), demo);
        MembersContainerActivity screen = Robolectric.buildActivity(MembersContainerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MembersContainerActivity.class)
                        .putExtra("melvodex_forum_id", demo.getId())).setup().get();
        // Demo is no moderator, so selecting the pending tab brings up a framework AlertDialog
        // asking for the moderator login. That dialog is a different class from the androidx
        // dialog used for approval.
        screen.tabLayout.getTabAt(2).select();
        MemberListFragment pending = screen.fragments.get(2);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        // Nothing loads while that login is pending, so the list stays empty.
        assertEquals(List.of(), names(pending));
    }

    /** The list's row at the position, laid out on a phone-sized screen. */
    private static PersonViewHolder row(MemberListFragment list, int position) {
        // Measuring and laying out at exactly 1080 by 1920 makes the RecyclerView bind its visible
        // rows. Without that layout, findViewHolderForAdapterPosition finds no holder, so only
        // rows that fit on this screen can be fetched.
        int width = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        list.recyclerView.measure(width, View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.recyclerView.layout(0, 0, 1080, 1920);
        return (PersonViewHolder) list.recyclerView.findViewHolderForAdapterPosition(position);
    }
}
