/*
 * Runnable that hides the loading view inside a GalleryItemView.
 */
package app.gallery.ui;

import android.view.View;
import android.widget.FrameLayout;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.view.MelvoDexLoading;

/**
 * Does the same as HideLoadingRunnable: hides the loading view.
 */
public final class HideProgressRunnable implements Runnable {

    public final GalleryItemView container;

    @Override
    public final void run() {
        // The item view is used as a FrameLayout to find its loading child; since this changes a
        // view, run must happen on the UI thread.
        FrameLayout frame = this.container;
        ((MelvoDexLoading) frame.findViewById(R.id.loading)).setVisibility(View.GONE);
    }

    public HideProgressRunnable(GalleryItemView container) {
        this.container = container;
    }
}
