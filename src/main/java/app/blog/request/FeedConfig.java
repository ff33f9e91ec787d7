/*
 * Captures the application context, the forum and the gallery item widths once per construction;
 * HomeFeedCallback later reads them when building gallery entries.
 */
package app.blog.request;

import android.content.Context;

import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM;
import com.melvodex.base.model.MelvodexForum;

/**
 * Stores config and parameters for Home Feed API.
 */
public class FeedConfig {

    public int landscapeWidth;
    public int portraitWidth;

    public Context appContext;

    public MelvodexForum forum;

    public FeedConfig(Context context, MelvodexForum forum) {
        this.appContext = context.getApplicationContext();
        // The helper returns the portrait width at index 0 and the landscape width at index 1.
        int[] pixels = FeedGalleryVM.getGalleryItemViewPortraitAndLandscapeWidths(context);
        this.portraitWidth = pixels[0];
        this.landscapeWidth = pixels[1];
        this.forum = forum;
    }
}
