package app.gallery.ui;

import android.view.View;
import android.widget.FrameLayout;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.view.MelvoDexLoading;

/**
 * Posted to hide the loading spinner once the item view has content.
 */
public final class HideLoadingRunnable implements Runnable {

    public final GalleryItemView container;

    @Override
    public final void run() {
        FrameLayout frame = this.container;
        ((MelvoDexLoading) frame.findViewById(R.id.loading)).setVisibility(View.GONE);
    }

    public HideLoadingRunnable(GalleryItemView container) {
        this.container = container;
    }
}
