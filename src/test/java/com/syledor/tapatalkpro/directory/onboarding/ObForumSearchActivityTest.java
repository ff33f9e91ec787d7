/*
 * Exercises the onboarding interest screen and the forum search it opens. The first test follows
 * forum 1 through TeldaRaListFragmentTest's helpers and opens ObInterestActivity as the welcome's
 * Start would. It taps the "header" row to start ObForumSearchActivity, searches, and toggles
 * follow on the found card, then polls the account's forum list over HTTP after the unfollow.
 * Controllers are kept in fields so the @After method can tear down whichever screens a test
 * built. The second test builds only a recreated interest screen.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.forum.link.InterestHolder;
import app.status.UserSession;
import app.teldara.list.TeldaRaListFragmentTest;

import com.melvodex.base.model.MelvodexForum;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.time.Duration;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.ForumCalls;
import stubs.server.StandIns;

/** The onboarding's forum search, as the interest screen's search row opens it. */
@RunWith(RobolectricTestRunner.class)
public class ObForumSearchActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    private ActivityController<ObInterestActivity> interestsController;
    private ActivityController<ObForumSearchActivity> searchController;

    /** Both screens are closed, so that they and their pages leave the app's event bus before the next test. */
    @After
    public void closeTheScreens() {
        // pause, stop and destroy take each screen through its lifecycle in order; the recreation
        // test builds no search screen, so searchController is null there.
        if (searchController != null) searchController.pause().stop().destroy();
        if (interestsController != null) interestsController.pause().stop().destroy();
    }

    /** The view of the list's row at the position, the list laid out first. */
    private static View row(RecyclerView list, int position) {
        // A 4000-pixel height lays out more rows than a 1920 screen would, and idle runs work
        // posted during layout. A row that was not laid out has no view holder, and reading
        // itemView from it throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A found forum's first tap follows it on the screen, the second unfollows it: the account no
     * longer lists it, so it leaves the groups tab.
     */
    @Test
    public void aSecondTapOnAFoundForumUnfollowsIt() {
        // follow signs in and follows forum "1", returning the session whose tid and token build
        // the info query.
        UserSession account = TeldaRaListFragmentTest.follow(TeldaRaListFragmentTest.signIn(), "1");
        // The Supplier refetches on every call, so the final wait sees the server's state after
        // the unfollow, not an earlier string.
        Supplier<String> accountForums = () -> StandIns.send(new GetBuilder().url("https://apis.service.example/api/user/info/?au_id="
                + account.getTid() + "&token=" + account.getToken()).build()).toString();
        // Forum 1 is listed before the screens run, so its disappearance at the end can only come
        // from the second tap.
        assertTrue(accountForums.get().contains("\"forum_id\":\"1\""));
        // The interest screen as the welcome's Start opens it; its search row opens the forum search.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ObInterestActivity.class).putExtra("key_data_from", "type_for_end_ob");
        interestsController = Robolectric.buildActivity(ObInterestActivity.class, start).setup();
        ObInterestActivity interests = interestsController.get();
        // The adapter is created asynchronously; the null check guards the read until it exists
        // and holds the "header" item.
        ForumCalls.idleUntil(() -> interests.firstFragment.adapter != null && interests.firstFragment.adapter.getItems().contains("header"));
        // indexOf finds the header row's position instead of assuming it.
        row(interests.firstFragment.recyclerView, interests.firstFragment.adapter.getItems().indexOf("header")).performClick();
        Intent opened = shadowOf(interests).getNextStartedActivity();
        // Only the started class is compared; the same intent is then used to build the search
        // screen.
        assertEquals(ObForumSearchActivity.class.getName(), opened.getComponent().getClassName());

        searchController = Robolectric.buildActivity(ObForumSearchActivity.class, opened).setup();
        ObForumSearchActivity search = searchController.get();
        search.searchInput.setText("retirement");
        // The typed text is searched once it has rested for 400 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Waits for exactly one item that is a forum rather than another kind of entry.
        ForumCalls.idleUntil(() -> search.adapter.getItems().size() == 1 && search.adapter.getItems().get(0) instanceof MelvodexForum);
        MelvodexForum found = (MelvodexForum) search.adapter.getItems().get(0);
        assertEquals("Early Retirement", found.getName());

        // getChildViewHolder on the laid-out row gives its InterestHolder, whose forum card holds
        // the follow button.
        InterestHolder card = (InterestHolder) search.recyclerView.getChildViewHolder(row(search.recyclerView, 0));
        card.forumCard.followButton.performClick();
        // The label is read straight after the tap with no idling, so the toggle must show on
        // screen at once.
        assertEquals("FOLLOWING", card.forumCard.followButton.text.getText().toString());
        card.forumCard.followButton.performClick();
        assertEquals("FOLLOW", card.forumCard.followButton.text.getText().toString());
        // Polls the account's forum list until forum 1 is gone, which shows that the second tap's
        // unfollow reached the server.
        ForumCalls.idleUntil(() -> !accountForums.get().contains("\"forum_id\":\"1\""));
    }

    /** The interest screen made again (a turn of the device) holds only its own four pages, not the restored ones too. */
    @Test
    public void aRecreatedInterestScreenHoldsOnlyItsOwnPages() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ObInterestActivity.class).putExtra("key_data_from", "type_for_end_ob");
        // recreate() destroys the activity and rebuilds it from saved state, as the fragment
        // manager restores the earlier fragments.
        interestsController = Robolectric.buildActivity(ObInterestActivity.class, start).setup().recreate();
        // idle lets pending fragment transactions commit before the lists are compared.
        shadowOf(Looper.getMainLooper()).idle();
        ObInterestActivity interests = interestsController.get();
        // The two lists are equal only if no restored page remains next to the newly made ones.
        assertEquals(interests.fragments, interests.getSupportFragmentManager().getFragments());
    }
}
