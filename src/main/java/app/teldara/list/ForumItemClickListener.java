/*
 * Opens the item menu for the clicked view by calling TeldaRaListFragment.showItemMenu with the
 * fixed arguments 0 and 16.
 */
package app.teldara.list;

import android.view.View;

public class ForumItemClickListener implements View.OnClickListener {

    public final TeldaRaListFragment owner;

    public ForumItemClickListener(TeldaRaListFragment owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        TeldaRaListFragment.showItemMenu(owner, view, 0, 16);
    }
}
