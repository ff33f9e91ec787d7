package app.directory.selectmember;

import android.content.DialogInterface;

/**
 * Stateless button listener shared through INSTANCE that only closes the dialog.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        int i3 = MessageInboxFragment.ZERO_PAGE;
        dialogInterface.dismiss();
    }
}
