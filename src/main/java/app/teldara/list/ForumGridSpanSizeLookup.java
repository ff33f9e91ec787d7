/*
 * Tells a grid layout how many columns each position takes. Header positions span the full row,
 * except a header whose item is "less_tags", and every other position takes one column.
 */
package app.teldara.list;

import androidx.recyclerview.widget.GridLayoutManager;

public class ForumGridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final TeldaRaListFragment owner;
    public final int spanCount;

    public ForumGridSpanSizeLookup(TeldaRaListFragment owner, int spanCount){
        this.owner = owner;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {

        boolean isHeader = position < owner.groupData.getHeaderCount();

        // Example: with spanCount 3 and two headers, positions 0 and 1 get 3 unless their item
        // equals "less_tags". Position 2 onward gets 1.
        return isHeader && !owner.groupData.getItem(position)
                .equals("less_tags") ? spanCount : 1;
    }
}
