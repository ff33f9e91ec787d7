/*
 * Passes the index of the tapped dialog row straight to the fragment's openNewTopic, so the order
 * of the dialog rows decides what opens.
 */
package app.feed.item;

import android.content.DialogInterface;

public final class DialogOptionListener implements DialogInterface.OnClickListener {
    public final SubforumFragment fragment;

    public DialogOptionListener( SubforumFragment subforumFragment) {
        this.fragment = subforumFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.openNewTopic(i);
    }
}
