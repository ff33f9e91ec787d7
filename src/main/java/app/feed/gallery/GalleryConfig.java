/*
 * Holds the application context and the portrait and landscape widths of a gallery item, worked
 * out once when constructed. GalleryImagesFetchAction and GalleryImagesParser both read from it.
 */
package app.feed.gallery;

import android.content.Context;

import app.forum.cache.AppUtils;

import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM;

public class GalleryConfig {
    public Context context;
    public final int viewportWidth;
    public final int landscapeWidth;

    public GalleryConfig(Context context) {
        // The application context is kept rather than the context that was passed in, so the
        // config can outlive an activity.
        this.context = context.getApplicationContext();
        int[] screenArray = FeedGalleryVM.getGalleryItemViewPortraitAndLandscapeWidths(context);
        viewportWidth = screenArray[0];
        landscapeWidth = screenArray[1];
        int screenHeight = AppUtils.getRealScreenSize(context)[1];
    }
}
