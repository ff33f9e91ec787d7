/*
 * One-shot layout listener used when the pinned header still had zero height at translation time.
 * After the layout pass it requests a relayout of the RecyclerView's parent and retries
 * translateHeader with the same child map.
 */
package app.stickyheader;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import java.util.Map;

public class HeaderMeasureListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final StickyHeaderDecoration decorator;
    @NonNull
    public final Map<Integer, View> headerMap;
    @NonNull
    public final View view;

    public HeaderMeasureListener(@NonNull StickyHeaderDecoration decorator, @NonNull View view, @NonNull Map<Integer, View> headerMap) {
        super();
        this.decorator = decorator;
        this.view = view;
        this.headerMap = headerMap;
    }

    @Override
    public void onGlobalLayout() {
        // Unregisters first, so the retry happens only once.
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // The header was removed in the meantime, so there is nothing to place.
        if (this.decorator.headerView == null) {
        } else {
            this.decorator.getRecyclerParent().requestLayout();
            this.decorator.translateHeader(this.headerMap);
        }
    }
}
