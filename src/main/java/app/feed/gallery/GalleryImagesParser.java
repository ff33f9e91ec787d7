/*
 * Converts the result of the images fetch into a list of FeedGalleryVM items sized from
 * GalleryConfig's two widths. Any input that is not a JSONObject gives an empty list, and so does
 * a missing data object or an empty images array. That includes an exception emitted by
 * GalleryImagesCallback. It never returns null.
 */
package app.feed.gallery;

import app.util.JsonPrefs;
import app.util.ValueConverter;

import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Func1;

public class GalleryImagesParser implements Func1<Object, List<FeedGalleryVM>> {
    public final GalleryConfig holder;
    public final String forumId;

    public GalleryImagesParser(GalleryConfig holder, String forumId) {
        this.holder = holder;
        this.forumId = forumId;
    }

    @Override
    public List<FeedGalleryVM> call(Object source) {
        GalleryConfig holder = this.holder;
        // The forum id string is converted with a default of 0, and the value is passed to each
        // item the parser builds.
        int forumIdValue = ValueConverter.toIntegerOrDefault(forumId, 0);
        List<FeedGalleryVM> list = new ArrayList<>();
        if (source instanceof JSONObject) {
            // A response with no "data" object yields no images.
            JSONObject data = ((JSONObject) source).optJSONObject("data");
            JSONArray images = data == null ? null : data.optJSONArray("images");
            // A null array from the lines above also counts as empty here, so the list that was
            // made first is returned unchanged.
            if (!JsonPrefs.isEmptyArray(images)) {
                list = FeedGalleryVM.optFeedGalleryVMListInTKFeedOrGalleryActivity(images,
                        holder.viewportWidth, holder.landscapeWidth, forumIdValue);
            }
        }
        return list;
    }
}
