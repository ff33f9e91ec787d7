/*
 * An item decoration that overrides nothing, so items keep RecyclerView's default offsets and
 * drawing.
 */
package app.forum.search;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyCardDecoration extends RecyclerView.ItemDecoration {

    public EmptyCardDecoration(AbstractForumSearchFragment abstractForumSearchFragment) {
    }

}
