/*
 * One-shot layout listener that StickyHeaderDecoration registers after it rebinds the pinned
 * header in place. It records the header size before the new layout pass. Once layout finishes, it
 * adjusts a header that is being pushed off by the amount the size changed, so the header's
 * trailing edge stays put.
 */
package app.stickyheader;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final StickyHeaderDecoration decorator;
    @NonNull
    public final View headerView;
    public int headerSize;

    public HeaderLayoutListener(@NonNull StickyHeaderDecoration stickyHeaderDecoration, @NonNull View headerView) {
        super();
        this.decorator = stickyHeaderDecoration;
        this.headerView = headerView;
        // Captured at construction, before the rebound header is laid out again, so this holds the
        // old size.
        this.headerSize = StickyHeaderDecoration.getHeaderSize(stickyHeaderDecoration);
    }

    @Override
    public void onGlobalLayout() {
        // Unregisters first, so each registration runs exactly once.
        this.headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (this.decorator.headerView == null) {
        } else {
            int newSize = StickyHeaderDecoration.getHeaderSize(this.decorator);
            // A negative translation means the next item is currently pushing the header out.
            boolean kickedOut = this.decorator.headerView != null && (this.decorator.orientation == RecyclerView.VERTICAL ? this.decorator.headerView.getTranslationY() < 0.0F : this.decorator.headerView.getTranslationX() < 0.0F);
            if (kickedOut && this.headerSize != newSize) {
                // Example: old size 100, new size 80, translation -30 gives -30 + 20 = -10; the
                // trailing edge was 100 - 30 = 70 and is now 80 - 10 = 70.
                int difference = this.headerSize - newSize;
                View header = this.decorator.headerView;
                if (header != null) {
                    if (this.decorator.orientation == RecyclerView.VERTICAL) {
                        header.setTranslationY(header.getTranslationY() + difference);
                    } else {
                        header.setTranslationX(header.getTranslationX() + difference);
                    }
                }
            }
        }
    }
}
