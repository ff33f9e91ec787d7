/*
 * Turns a forum's gallery JSON into tile models sized for a two-column grid.
 * getGalleryItemViewPortraitAndLandscapeWidths works out the column widths. The list builders take
 * those widths and derive each tile's heights from the image's own width and height.
 */
package com.syledor.tapatalkpro.directory.feed.view.vm;

import android.content.Context;

import com.syledor.tapatalkpro.activity.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.forum.cache.AppUtils;

/**
 * One image of a forum's gallery: the image, the thread and post it comes from, and the tile size
 * in portrait and landscape (two columns, the height following the image's aspect).
 */
public class FeedGalleryVM {
    public String imageUrl;
    public String title;
    public String topicId;
    public String postId;
    public int forumId;
    public int portraitWidth;
    public int portraitHeight;
    public int landscapeWidth;
    public int landscapeHeight;

    /** Tile widths {portrait, landscape}: half of each screen width less the card padding and gap. */
    public static int[] getGalleryItemViewPortraitAndLandscapeWidths(Context context) {
        // The first sorted side gives the portrait width and the second the landscape width. For
        // example, sides 1080 and 1920 with 48 px of padding and gap give {516, 936}.
        int[] sides = AppUtils.getSortedScreenSize(context);
        int spare = AppUtils.getDimensionPixelOffset(context, R.dimen.gallery_card_padding_start)
                + AppUtils.getDimensionPixelOffset(context, R.dimen.gallery_card_padding_end)
                + AppUtils.getDimensionPixelOffset(context, R.dimen.gallery_card_column_spacing);
        return new int[] {(sides[0] - spare) / 2, (sides[1] - spare) / 2};
    }

    public static List<FeedGalleryVM> optFeedGalleryVMListInTKFeedOrGalleryActivity(JSONArray images,
            int portraitWidth, int landscapeWidth, int forumId) {
        List<FeedGalleryVM> list = new ArrayList<>();
        // A null array gives an empty list.
        for (int i = 0; images != null && i < images.length(); i++) {
            JSONObject json = images.optJSONObject(i);
            // Entries that are not objects or have no url produce no tile, so the list can be
            // shorter than the array.
            if (json == null || json.optString("url").isEmpty()) continue;
            FeedGalleryVM vm = new FeedGalleryVM();
            vm.imageUrl = json.optString("url");
            vm.title = json.optString("title");
            vm.topicId = json.optString("topic_id");
            vm.postId = json.optString("post_id");
            // A missing forum_id falls back to the caller's forum.
            vm.forumId = json.optInt("forum_id", forumId);
            int width = json.optInt("width");
            int height = json.optInt("height");
            vm.portraitWidth = portraitWidth;
            vm.landscapeWidth = landscapeWidth;
            // Without both image sizes the tile is square.
            vm.portraitHeight = width > 0 && height > 0 ? (int) ((long) portraitWidth * height / width) : portraitWidth;
            // The same scaling in landscape: 936*600/800 = 702.
            vm.landscapeHeight = width > 0 && height > 0 ? (int) ((long) landscapeWidth * height / width) : landscapeWidth;
            list.add(vm);
        }
        return list;
    }

    public static List<FeedGalleryVM> optFeedGalleryVMListInForumFeed(JSONArray images,
            int portraitWidth, int landscapeWidth, int forumId) {
        // The forum feed parses and sizes images in exactly the same way.
        return optFeedGalleryVMListInTKFeedOrGalleryActivity(images, portraitWidth, landscapeWidth, forumId);
    }

    public String getImageUrl() { return imageUrl; }
    public String getTitle() { return title; }
    public String getTopicId() { return topicId; }
    public String getPostId() { return postId; }
    public int getPortraitWidth() { return portraitWidth; }
    public int getPortraitHeight() { return portraitHeight; }
    public int getLandscapeWidth() { return landscapeWidth; }
    public int getLandscapeHeight() { return landscapeHeight; }
}
