package app.teldara.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.status.UserSession;

import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.ForumCalls;
import stubs.server.StandIns;

/** The signed-in home's groups tab: the forums the account follows, as the account sync brings them. */
@RunWith(RobolectricTestRunner.class)
public class TeldaRaListFragmentTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /** Signs the demo account in at the vendor's stand-in, as the sign-in screens do, and gives its session. */
    public static UserSession signIn() {
        UserSession.getInstance().saveAccount(StandIns.send(new PostFormBuilder().url("https://sso.community.example/v2/signin")
                .addParams("email", "demo@forumapp.example").addParams("password", "62cc2d8b4bf2d8728120d052163a77df").build()), true);
        return UserSession.getInstance();
    }

    /** The account follows the forums at the vendor's stand-in, as a join does. */
    public static UserSession follow(UserSession session, String... fids) {
        for (String fid : fids) {
            StandIns.send(new GetBuilder().url("https://apis.service.example/api/user/account/add?fid=" + fid
                    + "&au_id=" + session.getTid() + "&token=" + session.getToken()).build());
        }
        return session;
    }

    /** Opens the signed-in home at its groups tab and waits for the account's forums, laid out. */
    static ActivityController<AccountEntryActivity> openGroups(int forums) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class).putExtra("location_tag", "home");
        ActivityController<AccountEntryActivity> controller = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup();
        AccountEntryActivity home = controller.get();
        assertEquals(home.tabNames.indexOf("tab_home"), home.viewPager.getCurrentItem());
        TeldaRaListFragment groups = home.homeFragment;
        // The account's forums arrive with the account sync that the home starts.
        ForumCalls.idleUntil(() -> groups.groupData != null && groups.groupData.items.size() == forums);
        layOut(groups);
        return controller;
    }

    /** The groups list laid out, with its updates still queued run first. */
    static void layOut(TeldaRaListFragment groups) {
        shadowOf(Looper.getMainLooper()).idle();
        groups.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        groups.recyclerView.layout(0, 0, 1080, 2000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theHomeTabListsTheFollowedForumsAndATapOpensTheForum() {
        follow(signIn(), "1");
        AccountEntryActivity home = openGroups(1).get();
        TeldaRaListFragment groups = home.homeFragment;
        assertTrue(home.accountsLoaded);
        MelvodexForum forum = (MelvodexForum) groups.groupData.items.get(0);
        assertEquals("Early Retirement", forum.getName());

        // A spacer row leads, then the forum, then the row that adds more.
        int row = groups.groupData.getHeaderCount();
        FollowedForumListAdapter.ForumViewHolder holder = (FollowedForumListAdapter.ForumViewHolder) groups.recyclerView.findViewHolderForAdapterPosition(row);
        assertEquals("Early Retirement", holder.titleText.getText().toString());
        holder.itemView.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SlidingMenuActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("melvodex_forum_id", 0));

        groups.recyclerView.findViewHolderForAdapterPosition(row + 1).itemView.performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(TKSearchContainerActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(1, more.getIntExtra("search_type", 0));
    }

    /** A forum's menu moves it to the end of the groups, and the new order is saved on the account. */
    @Test
    public void aForumsMenuMovesItToTheEndAndTheAccountKeepsTheOrder() throws Exception {
        UserSession session = follow(signIn(), "1", "2");
        TeldaRaListFragment groups = openGroups(2).get().homeFragment;
        MelvodexForum first = (MelvodexForum) groups.groupData.items.get(0);

        groups.recyclerView.findViewHolderForAdapterPosition(groups.groupData.getHeaderCount()).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ForumMenuDialog menu = (ForumMenuDialog) groups.getParentFragmentManager().findFragmentByTag("dialog");
        assertTrue(!menu.items.contains("move_to_top") && menu.items.contains("move_to_end"));
        ListView entries = ((AlertDialog) menu.getDialog()).getListView();
        entries.performItemClick(null, menu.items.indexOf("move_to_end"), 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(first, groups.groupData.items.get(1));
        String fid = String.valueOf(first.getId());
        ForumCalls.idleUntil(() -> {
            try {
                JSONArray order = StandIns.send(new GetBuilder().url("https://apis.service.example/api/user/info/?au_id="
                        + session.getTid() + "&token=" + session.getToken()).build()).getJSONArray("forums");
                return fid.equals(order.getJSONObject(1).getString("forum_id"));
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** A forum's menu open when the screen turns comes back without its forum and handler, and closes. */
    @Test
    public void aForumsMenuOpenWhenTheScreenTurnsCloses() {
        follow(signIn(), "1");
        ActivityController<AccountEntryActivity> home = openGroups(1);
        TeldaRaListFragment groups = home.get().homeFragment;
        groups.recyclerView.findViewHolderForAdapterPosition(groups.groupData.getHeaderCount()).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(groups.getParentFragmentManager().findFragmentByTag("dialog") instanceof ForumMenuDialog);

        home.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.get().homeFragment.getParentFragmentManager().findFragmentByTag("dialog"));
    }

    /** A subforum the member subscribed to on the forum shows under the forum, and a tap opens it. */
    @Test
    public void aSubscribedSubforumShowsUnderItsForumAndATapOpensIt() {
        ForumCalls.call(ForumCalls.login("demo", "demo123"), "subscribe_forum", "2");
        follow(signIn(), "1");
        AccountEntryActivity home = openGroups(1).get();
        TeldaRaListFragment groups = home.homeFragment;

        // The forum's row, then its subforum below it, once loaded: the group opens by itself.
        int child = groups.groupData.getHeaderCount() + 1;
        ForumCalls.idleUntil(() -> {
            layOut(groups);
            return groups.recyclerView.findViewHolderForAdapterPosition(child) instanceof FollowedForumListAdapter.SubforumViewHolder;
        });
        FollowedForumListAdapter.SubforumViewHolder row = (FollowedForumListAdapter.SubforumViewHolder) groups.recyclerView.findViewHolderForAdapterPosition(child);
        assertEquals("Introductions", row.nameText.getText().toString());
        row.itemView.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        SubForumActivity subforum = Robolectric.buildActivity(SubForumActivity.class, open).setup().get();
        assertEquals("Introductions", subforum.subforum.getName());
    }
}
