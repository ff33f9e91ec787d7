/*
 * Callback for a long press on a list item, receiving the pressed view and its position.
 */
package app.forum.follow;

import android.view.View;

public interface ItemLongClickListener {
    void onItemLongClick(View view, int position);
}
