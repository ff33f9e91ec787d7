package app.gallery.ui;

import android.widget.FrameLayout;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.view.MelvoDexLoading;

/**
 * Does the same as HideLoadingRunnable: hides the loading view with 8, View.GONE.
 */
public final class HideProgressRunnable implements Runnable {

    public final GalleryItemView container;

    @Override
    public final void run() {
        FrameLayout frame = this.container;
        ((MelvoDexLoading) frame.findViewById(R.id.loading)).setVisibility(8);
    }

    public HideProgressRunnable(GalleryItemView container) {
        this.container = container;
    }
}
