/*
 * Adds gaps between gallery cards in a StaggeredGridLayoutManager. Each card outside span 0 gets
 * the column spacing on its left. Each card whose position is 2 or higher gets the row spacing on
 * top. Right and bottom offsets are always zero, and views that are not staggered are left
 * unchanged.
 */
package app.feed.gallery;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.syledor.tapatalkpro.activity.R;

public class GalleryItemDecoration extends RecyclerView.ItemDecoration {
    public int rowSpacing;
    public int columnSpacing;

    public GalleryItemDecoration(Context context) {
        // Both gaps are pixel offsets read from resources once, at construction.
        rowSpacing = context.getResources().getDimensionPixelOffset(R.dimen.gallery_card_row_spacing);
        columnSpacing = context.getResources().getDimensionPixelOffset(R.dimen.gallery_card_column_spacing);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gets no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams)
                    view.getLayoutParams();
            // A span index of 0 gets no left gap; any other value gets the column spacing.
            if (lp.getSpanIndex() == 0) {
                outRect.left = 0;
            } else {
                outRect.left = columnSpacing;
            }
            // The row is worked out as if each row held two items, by position alone. For example,
            // positions 0 and 1 get no top gap, while position 3 gives row 1 and gets rowSpacing.
            int row = position / 2;
            if (row == 0) {
                outRect.top = 0;
            } else {
                outRect.top = rowSpacing;
            }
            outRect.right = 0;
            outRect.bottom = 0;
        }
    }
}
