/*
 * Checks FeedRecommendDataModel's static parsers on hand-built JSON: getForumGallery turning one
 * gallery entry into sized tiles, and getForumTrending on an entry with no topics.
 */
package com.syledor.tapatalkpro.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedRecommendDataModelTest {

    /** Gallery tiles keep the image's shape (square without sizes); images without a url are left out. */
    @Test
    public void galleryTilesFollowTheImages() throws Exception {
        // Three entries under key g1: a 400x200 image with topic and post ids, one with no url,
        // and one url without sizes.
        JSONObject response = new JSONObject("{\"gallery\": {\"g1\": ["
                + "{\"url\": \"https://www.community.example/a.jpg\", \"width\": 400, \"height\": 200,"
                + " \"topic_id\": \"12\", \"post_id\": \"34\", \"title\": \"Harbour\"},"
                + "{\"title\": \"no image\"},"
                + "{\"url\": \"https://www.community.example/b.jpg\"}]}}");

        // After the key come the forum id and the two tile widths, 300 for portrait and 500 for
        // landscape.
        ArrayList<FeedGalleryVM> tiles = FeedRecommendDataModel.getForumGallery(response, "g1", "7", 300, 500);

        assertEquals(2, tiles.size());
        FeedGalleryVM wide = tiles.get(0);
        assertEquals("12", wide.getTopicId());
        assertEquals("34", wide.getPostId());
        // The heights keep the image's ratio: 300 × 200 / 400 = 150 and 500 × 200 / 400 = 250.
        assertEquals(150, wide.getPortraitHeight());
        assertEquals(250, wide.getLandscapeHeight());
        // The image without sizes is treated as square, so its portrait height equals the 300
        // width.
        assertEquals(300, tiles.get(1).getPortraitHeight());
        // A response without a gallery key gives null, not an empty list.
        assertNull(FeedRecommendDataModel.getForumGallery(new JSONObject("{\"trending\": []}"), "g1", "7", 300, 500));
    }

    /** A forum's trending entry without topics gives no rows (so no card), not a failure of the whole feed page. */
    @Test
    public void aTrendingEntryWithoutTopicsGivesNoRows() throws Exception {
        // The entry holds only an fid, with no topics. The call must return an empty list rather
        // than throw.
        assertEquals(0, FeedRecommendDataModel.getForumTrending(RuntimeEnvironment.getApplication(),
                new JSONObject("{\"trendinglist\": {\"t1\": {\"fid\": \"7\"}}}"), "t1").size());
    }
}
