/*
 * A dialog button listener that removes one forum from the owner's list. It calls removeForumItem
 * with the forum, position and view captured when the listener was made.
 */
package app.teldara.list;

import android.content.DialogInterface;
import android.view.View;

import com.melvodex.base.model.MelvodexForum;

public class ForumMenuActionListener implements DialogInterface.OnClickListener {

    public final TeldaRaListFragment owner;
    public final MelvodexForum forum;
    public final int position;
    public final View view;

    /**
     * The itemActionListener argument is not stored; only the owner, forum, position and view are
     * kept.
     */
    public ForumMenuActionListener(TeldaRaListFragment.ItemActionListener itemActionListener, TeldaRaListFragment owner, MelvodexForum forum,
                                   int position, View view) {
        this.owner = owner;
        this.forum = forum;
        this.position = position;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which value is not checked, so this listener must be attached only to the button
        // that confirms removal.
        owner.removeForumItem(forum, position, view);
    }
}
