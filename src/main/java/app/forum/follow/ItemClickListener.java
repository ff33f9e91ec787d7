/*
 * Callback for a click on a list item, receiving the clicked view and its adapter position.
 */
package app.forum.follow;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
