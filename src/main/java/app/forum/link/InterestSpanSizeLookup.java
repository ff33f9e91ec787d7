/*
 * Decides how many grid columns each position covers, based on the view type the fragment's
 * adapter reports.
 */
package app.forum.link;

import androidx.recyclerview.widget.GridLayoutManager;

public class InterestSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final DrawableCache fragment;
    public final int spanCount;

    public InterestSpanSizeLookup(DrawableCache fragment, int spanCount) {
        this.fragment = fragment;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        // Example: with spanCount 3, a position of type 4097 returns 3 and any unlisted type
        // returns 1.
        int type = fragment.adapter.getItemViewType(position);
        // these view types take the full row
        return type != 4096
                && type != 4097
                && type != 1002
                && type != 4105 ? 1 : spanCount;
    }
}
