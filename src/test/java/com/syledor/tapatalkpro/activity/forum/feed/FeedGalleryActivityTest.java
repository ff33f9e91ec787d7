/*
 * Opens the gallery for forum 1 and polls until its isRefreshing flag drops, then checks that the
 * adapter holds no items and that noMoreData is set.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandIns;

/** A forum's gallery, as a feed's gallery card opens it. */
@RunWith(RobolectricTestRunner.class)
public class FeedGalleryActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void aForumWithoutImagesShowsItsEmptyGridAndStopsLoading() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedGalleryActivity.class).putExtra("melvodex_forum_id", 1);
        FeedGalleryActivity gallery = Robolectric.buildActivity(FeedGalleryActivity.class, intent).setup().get();
        // Up to 500 rounds of 20 ms, about 10 seconds; each round idles the main looper so results
        // posted to it are delivered.
        for (int i = 0; i < 500 && gallery.isRefreshing; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(gallery.isRefreshing);
        assertEquals(Arrays.asList(), gallery.adapter.getItems());
        assertEquals(true, gallery.noMoreData);
    }
}
