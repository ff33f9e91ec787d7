package com.syledor.tapatalkpro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.forum.tasks.IgnoreListCallback;
import app.post.data.ImageInfo;
import app.settings.notify2.FeedScrollListener;
import app.status.UserSession;
import app.teldara.list.TeldaRaListFragmentTest;

import com.syledor.tapatalkpro.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.StandIns;

/** The list of the discussions that the account ignored in its feed, on the vendor API's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedIgnoreDiscussionActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * Ignores discussions 1 to count for the signed-in account in forum "1", with post ids "p1"…
     * and titles "Topic 1"…. A count of 21 makes one full page of 20 and one page of 1.
     */
    private void ignore(int count) throws Exception {
        for (int i = 1; i <= count; i++) {
            standIns.server.vendor.ignoreDiscussion(UserSession.getInstance().getAuId(), "1", String.valueOf(i), "p" + i, "Topic " + i);
        }
    }

    private static FeedIgnoreDiscussionActivity open() throws InterruptedException {
        FeedIgnoreDiscussionActivity screen = Robolectric.buildActivity(FeedIgnoreDiscussionActivity.class).setup().get();
        waitFor(screen);
        return screen;
    }

    /**
     * Polls up to 500 times, 20 ms apart (about 10 s), while isLoading is set, idling the main
     * looper each round so posted results are delivered. On timeout it returns quietly and the
     * asserts that follow fail.
     */
    private static void waitFor(FeedIgnoreDiscussionActivity screen) throws InterruptedException {
        for (int i = 0; i < 500 && screen.isLoading; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The title views of the list's rows, top to bottom, laid out on a 1080 x 1920 screen. */
    private static List<TextView> rows(FeedIgnoreDiscussionActivity screen) {
        // Measuring and laying out makes the layout manager attach its child views. Only rows that
        // fit the 1920 px height are attached, and rows without R.id.text are skipped.
        screen.contentLayout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.contentLayout.layout(0, 0, 1080, 1920);
        List<TextView> titles = new ArrayList<>();
        for (int i = 0; i < screen.layoutManager.getChildCount(); i++) {
            TextView title = screen.layoutManager.getChildAt(i).findViewById(R.id.text);
            if (title != null) titles.add(title);
        }
        return titles;
    }

    private static String text(List<TextView> rows) {
        List<String> texts = new ArrayList<>();
        for (TextView title : rows) texts.add(title.getText().toString());
        return texts.toString();
    }

    /** Tapping a row offers to undo its ignore; choosing it takes the row off, and the last one leaves the empty view. */
    @Test
    public void theIgnoredDiscussionsAreListedAndUndoingTakesThemOff() throws Exception {
        // ignore() uses the signed-in account's au id, so the sign-in comes first.
        TeldaRaListFragmentTest.signIn();
        ignore(2);
        FeedIgnoreDiscussionActivity screen = open();
        List<TextView> rows = rows(screen);
        assertEquals("[Topic 1, Topic 2]", text(rows));

        rows.get(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Topic 1", shadowOf(dialog).getTitle().toString());
        // The dialog's only checked choice is its first item, the undo.
        assertEquals("undo_ignore", dialog.getListView().getAdapter().getItem(0));
        shadowOf(dialog).clickOnItem(0);
        // rows() is called again because the remaining rows are laid out anew after the removal.
        assertEquals("[Topic 2]", text(rows(screen)));
        assertEquals(View.VISIBLE, screen.contentLayout.getVisibility());

        rows(screen).get(0).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        // Undoing the last ignore hides the list and shows the empty view.
        assertEquals(View.GONE, screen.contentLayout.getVisibility());
        assertEquals(View.VISIBLE, screen.emptyLayout.getVisibility());
    }

    /** Twenty a page: scrolling to the end loads the next page, and after a short page no more is asked. */
    @Test
    public void theEndOfTheListLoadsTheNextPageUntilAShortOne() throws Exception {
        TeldaRaListFragmentTest.signIn();
        ignore(21);
        FeedIgnoreDiscussionActivity screen = open();
        // Only the first page of 20 is loaded from the 21 ignored.
        assertEquals(20, screen.ignoreFeedAdapter.getItemCount());
        // Scrolling to the last loaded item and laying out puts the end of the list on screen
        // before the scroll listener is told of a scroll.
        screen.layoutManager.scrollToPosition(19);
        rows(screen);
        new FeedScrollListener(screen).onScrolled((RecyclerView) screen.contentLayout, 0, 10);
        waitFor(screen);
        assertEquals(21, screen.ignoreFeedAdapter.getItemCount());
        assertEquals("Topic 21", ((ImageInfo) screen.ignoreFeedAdapter.getItems().get(20)).caption);
        // The second page held 1 item, fewer than 20, so lastPage is set.
        assertTrue(screen.lastPage);
        // With lastPage set, loadMore starts nothing and isLoading stays false.
        screen.loadMore();
        assertEquals(false, screen.isLoading);
    }

    /**
     * A refused load (signed out) shows the empty view and asks for no more; an answer whose "list"
     * is no array counts as failed, and one without "list" as an empty page.
     */
    @Test
    public void aFailedOrMalformedAnswerLeavesTheListAsItWas() throws Exception {
        // Clearing the session's prefs signs the account out, so the load is refused.
        UserSession.getInstance().getPrefs().edit().clear().commit();
        FeedIgnoreDiscussionActivity screen = open();
        assertEquals(0, screen.ignoreFeedAdapter.getItemCount());
        assertEquals(View.VISIBLE, screen.emptyLayout.getVisibility());
        assertTrue(screen.lastPage);
        assertEquals(1, screen.page);

        // A "list" that is a string is not an array, so the answer counts as failed and page stays
        // at 1.
        new IgnoreListCallback(screen.presenter).onSuccess(new JSONObject("{\"status\":true,\"data\":{\"list\":\"none\"}}"));
        assertEquals(1, screen.page);
        // An answer without "list" counts as an empty page: page moves on to 2 and no items are
        // added.
        new IgnoreListCallback(screen.presenter).onSuccess(new JSONObject("{\"status\":true,\"data\":{}}"));
        assertEquals(2, screen.page);
        assertEquals(0, screen.ignoreFeedAdapter.getItemCount());
    }
}
