/*
 * Handles the confirm button of a forum menu dialog by passing the dialog's target, position and
 * view on to its handler's item-menu callback.
 */
package app.teldara.list;

import android.content.DialogInterface;

import app.model.OrderedItem;

public class ForumConfirmListener implements DialogInterface.OnClickListener {
    public final ForumMenuDialog dialog;

    public ForumConfirmListener(ForumMenuDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // A target that is not an OrderedItem is ignored, so confirming does nothing for it.
        if (dialog.target instanceof OrderedItem) {
            dialog.handler.onItemMenu((OrderedItem) dialog.target,
                    dialog.position, dialog.view);
        }
    }
}
