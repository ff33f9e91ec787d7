/*
 * Keeps an ad view lined up with one fixed list slot while a RecyclerView scrolls. On each scroll
 * it looks up the item view at the stored adapter position and reads its top offset. It then moves
 * the container's ad view, and in sticky mode also the slot's child and the banner, by
 * translation.
 */
package app.ads.scroll;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.view.inter.InterAdContainer;
import app.ads.view.inter.InterAdLayout;

public final class AdScrollListener extends RecyclerView.OnScrollListener {
    public InterAdContainer container;
    public int position;

    public AdScrollListener(int position, InterAdContainer container) {
        super();
        this.container = container;
        this.position = position;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int i, int j) {
        super.onScrolled(recyclerView, i, j);
        Object temp = null;
        try {
            // A missing layout manager or a view that is not a RelativeLayout throws here; the
            // exception is logged and temp stays null, so the method returns below.
            temp = (RelativeLayout) recyclerView.getLayoutManager().findViewByPosition(this.position);
        } catch (Exception e) {
            Log.e("InterScrollListener", "Failed to get AD view.");
            e.printStackTrace();
        }

        RelativeLayout adLayout = (RelativeLayout) temp;
        if (adLayout == null || adLayout.getChildAt(0) == null || adLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        // The offset is relative to the RecyclerView's top and turns negative once the slot
        // scrolls above it.
        int offset = adLayout.getTop();

        if (container.isStickyLayout()) {
            // Example: offset -120 moves the child down 120, so it stays at the list top, and the
            // ad view translation is max(-120, 0) = 0; offset 200 moves the ad view down 200.
            adLayout.getChildAt(0).setTranslationY(-offset);
            container.getAdView().setTranslationY(Math.max(offset, 0.0F));
            if (!container.isBannerFixed()) {
                container.getBannerView().setY(Math.min(offset, 0));
            }
            if (container instanceof InterAdLayout) {
                try {
                    // This refreshes the first view nested two levels inside the slot's child; any
                    // cast or null failure is caught and only printed.
                    ViewGroup interParent = (ViewGroup) (((ViewGroup) (adLayout.getChildAt(0))).getChildAt(0));
                    View adContainer = interParent.getChildAt(0);
                    adContainer.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // In non-sticky mode offset 200 gives 0, and offset -50 gives 50.
            container.getAdView().setTranslationY(Math.max(-offset, 0.0F));
        }
    }

}
