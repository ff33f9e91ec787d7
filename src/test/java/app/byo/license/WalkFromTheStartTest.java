/*
 * Two Robolectric walks through the app, each step made by tap. tap first checks with
 * assertReachable that the control is shown, has a size and lies within its window, then
 * dispatches a down and an up at its centre. The first walk starts at the launcher, passes the
 * licence dialog, opens the forum home through open, and goes through its tabs, a subforum, a
 * topic and the drawer. The second opens the home as a guest and follows the drawer's Log in into
 * ForumLoginActivity. Started screens are checked from the intents the home records, except the
 * sign-in screen, which is built from its intent.
 */
package app.byo.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.forum.RebrandingConfig;
import com.socialknowledge.earlyretirement.R;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import app.forum.cache.ForumCache;
import app.forum.subforum.ForumTabFragment;
import app.forum.subforum.SubforumBrowseFragment;
import app.login.connect.ForumJoinFragment;
import app.topiclist.ui.ForumTabsFragment;
import app.topiclist.ui.TopicListFragment;
import app.util.ForumStatusCache2;
import stubs.server.ForumCalls;
import stubs.server.StandIns;

/**
 * The way in by touch on a phone of 360 by 740 dp: a touch lands at the centre of the control as
 * the screen shows it, so a control that is 0 px, covered or off the window is not reached.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class WalkFromTheStartTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void theLicenceDialogThenAMembersTabsDrawerSubforumAndTopic() {
        // These are static, so they are reset to let the licence check start afresh whatever ran
        // before in the same process.
        ByoHelper.retryCount = 0;
        ByoHelper.checkInProgress = false;
        // The same MAIN and LAUNCHER intent the system would send, limited to the app's package.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, main).setup().get();
        // The dialog appears only after queued work, so the test waits for it rather than reading
        // it at once.
        ForumCalls.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        tap("the licence dialog's button", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(launcher.isFinishing());

        // The licence stand-in always refuses: the home opens as ByoHelper opens it behind a licence.
        SlidingMenuActivity home = open(ForumCalls.login("demo", "demo123"));
        // Each tap must leave its tab selected, and the loop ends on tab 0 so that the fragment
        // read next belongs to the selected tab.
        for (int tab : new int[]{1, 2, 3, 4, 0}) {
            tap("tab " + tab, home.tabLayout.getTabAt(tab).view);
            assertEquals(tab, home.tabLayout.getSelectedTabPosition());
        }
        SubforumBrowseFragment all = ((ForumTabFragment) home.tabList.get(0)).fragments.get(0);
        // Rows exist only once the adapter has its groups, so searching earlier would find no
        // General row.
        ForumCalls.idleUntil(() -> all.adapter != null && all.adapter.hasGroups());
        tap("the General subforum", rowShowing(all.recyclerView, R.id.subforum_name, "General"));
        // getNextStartedActivity returns the intent the home tried to start; the subforum screen
        // itself is never created.
        assertEquals(SubForumActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        tap("the Timeline tab", home.tabLayout.getTabAt(2).view);
        TopicListFragment timeline = (TopicListFragment) ((ForumTabsFragment) home.tabList.get(2)).fragments.get(0);
        ForumCalls.idleUntil(() -> timeline.recyclerView.getChildCount() > 0);
        tap("the first topic", timeline.recyclerView.getChildAt(0));
        Intent thread = shadowOf(home).getNextStartedActivity();
        // Resolved through the package manager, so the check holds whether or not the intent names
        // its class directly.
        assertEquals(ThreadActivity.class.getName(), home.getPackageManager().resolveActivity(thread, 0).activityInfo.name);

        openDrawer(home);
    }

    @Test
    public void aGuestLogsInFromTheDrawer() {
        ForumStatus guest = ForumCalls.guest();
        ForumStatusCache2.SingletonHolder.INSTANCE.put(guest);
        SlidingMenuActivity home = open(guest);
        // The drawer's Log in is tapped only after the account info has been prefetched.
        ForumCalls.idleUntil(() -> home.prefetchAccountInfo != null);
        openDrawer(home);
        tap("the drawer's Log in", rowShowing(home.leftMenuFragment.menuList, R.id.tab_name, "Log in"));
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(ForumLoginActivity.class.getName(), login.getComponent().getClassName());

        // Built from the very intent the drawer produced, so its extras are the real ones.
        ForumLoginActivity signIn = Robolectric.buildActivity(ForumLoginActivity.class, login).setup().get();
        ForumJoinFragment join = (ForumJoinFragment) signIn.fragmentStack.peek();
        // Lets the fragment's views lay out before they are measured.
        shadowOf(Looper.getMainLooper()).idle();
        assertReachable("the user name field", join.usernameEdit);
        assertReachable("the password field", join.passwordEdit);
        assertReachable("the log in button", join.loginButton);
    }

    /** The forum's home as ByoHelper opens it once the licence passed, on the forum's stand-in. */
    private static SlidingMenuActivity open(ForumStatus status) {
        status.setRebrandingConfig(new RebrandingConfig());
        status.melvodexForum.setName("Community");
        ForumCache.InstanceHolder.INSTANCE.updateForum(status.melvodexForum);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class)
                .setData(Uri.parse("https://www.community.example/forums")).putExtra("melvodex_forum_id", 1);
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        // The home is returned only once its tabs exist, since both tests start by tapping or
        // reading them.
        ForumCalls.idleUntil(() -> !home.tabList.isEmpty());
        return home;
    }

    /** The toolbar's drawer toggle opens the drawer. */
    private static void openDrawer(SlidingMenuActivity home) {
        ViewGroup toolbar = home.findViewById(R.id.toolbar);
        View toggle = null;
        // The last ImageButton child wins; if there is none, toggle stays null and tap fails as
        // not shown.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toggle = toolbar.getChildAt(i);
        }
        tap("the drawer's toggle", toggle);
        // Nothing draws frames under Robolectric by itself; the drawer slides as each frame is drawn.
        View window = home.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // At most 100 frames of 16 ms, about 1.6 s of animation, stopping as soon as the drawer
        // reports open.
        for (int i = 0; i < 100 && !home.drawerLayout.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(frame);
        }
        assertTrue(home.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    /** The row of a list whose text view of the given id shows the given words. */
    private static View rowShowing(ViewGroup list, int textId, String words) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            // Only the children the list has laid out are searched, so a row scrolled off is not
            // found, and no match throws.
            if (text != null && words.equals(text.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + words);
    }

    private static void assertReachable(String name, View control) {
        shadowOf(Looper.getMainLooper()).idle();
        // A null control fails here with its name rather than with a NullPointerException below.
        assertTrue(name + " is not shown", control != null && control.isShown());
        assertTrue(name + " is 0 px", control.getWidth() > 0 && control.getHeight() > 0);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        View window = control.getRootView();
        Rect seen = new Rect();
        // getGlobalVisibleRect is false when nothing of the control shows, and the bounds then
        // require it to lie wholly in the window. A 100 px control at x 1000 in a 1080 px window
        // fails, since 1100 exceeds 1080.
        assertTrue(name + " is not inside the window", control.getGlobalVisibleRect(seen) && at[0] >= 0 && at[1] >= 0
                && at[0] + control.getWidth() <= window.getWidth() && at[1] + control.getHeight() <= window.getHeight());
    }

    /** A finger down and up at the control's centre, dispatched to its window. */
    private static void tap(String name, View control) {
        assertReachable(name, control);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // The centre in window pixels: at (40, 200) with a size of 100 by 48, the touch lands at
        // (90, 224).
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = control.getRootView();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        // Sent to the root so that normal hit testing picks the target; a view covering the
        // control takes the touch instead.
        window.dispatchTouchEvent(down);
        window.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        // A list performs its item click once the pressed state has shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
