/*
 * Drives the explore search in TKSearchContainerActivity and reads results from its first page, an
 * ExploreSearchFragment, through its adapter's recommendedItem list. One test sets the query in
 * code, and the other opens the add-more entry and types, waiting out the delay after typing.
 */
package com.syledor.tapatalkpro.directory.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.directory.search.ui.ExploreSearchFragment;

import com.melvodex.base.model.MelvodexForum;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ForumCalls;
import stubs.server.StandIns;

/** A query in the explore search finds the directory's forums that match it. */
@RunWith(RobolectricTestRunner.class)
public class TKSearchContainerActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void aQueryListsTheMatchingForums() throws Exception {
        TKSearchContainerActivity activity = Robolectric.buildActivity(TKSearchContainerActivity.class).setup().get();
        ExploreSearchFragment groups = (ExploreSearchFragment) activity.fragments.get(0);

        activity.setSearchQuery("frugal", true);
        List<String> names = new ArrayList<>();
        // Up to 100 rounds of 50 ms, about 5 s, idling the main looper each round so the results
        // are delivered. The loop stops once any name is collected, so only one round's items are
        // asserted.
        for (int i = 0; i < 100 && names.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Object forum : groups.adapter.recommendedItem.getItems()) {
                names.add(((MelvodexForum) forum).getName());
            }
        }
        assertEquals("[Frugal Living]", names.toString());
        // setSearchQuery also writes the query into the search field.
        assertEquals("frugal", activity.searchEditText.getText().toString());
    }

    /** Opened to add a group (AccountEntryActivity.openAddGroup: no keyword), typed text is still searched. */
    @Test
    public void typingSearchesOnTheAddGroupEntry() {
        TKSearchContainerActivity activity = Robolectric.buildActivity(TKSearchContainerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TKSearchContainerActivity.class)
                        .putExtra("isfromaddmore", true).putExtra("addmoretype", "all")).setup().get();
        // idle lets the screen finish setting up before the text is typed.
        shadowOf(Looper.getMainLooper()).idle();
        activity.searchEditText.setText("frugal");
        // Moves the clock past the delay after typing, so the search fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ExploreSearchFragment groups = (ExploreSearchFragment) activity.fragments.get(0);
        // Waits for a first result; only that item's name is checked.
        ForumCalls.idleUntil(() -> !groups.adapter.recommendedItem.getItems().isEmpty());
        assertEquals("Frugal Living", ((MelvodexForum) groups.adapter.recommendedItem.getItems().get(0)).getName());
    }
}
