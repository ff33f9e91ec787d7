/*
 * Supplies the holder for the pinned header; the default implementation caches one holder and its
 * view type, with -1 meaning none created yet.
 */
package app.stickyheader;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderFactory {

    final class DefaultViewHolderFactory implements ViewHolderFactory {
        public RecyclerView.ViewHolder holder;
        public final RecyclerView recyclerView;
        public int viewType;

        public DefaultViewHolderFactory(@NonNull RecyclerView recyclerView) {
            super();
            this.recyclerView = recyclerView;
            this.viewType = -1;
        }
    }
}
