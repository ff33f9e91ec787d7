/*
 * Closes whichever dialog the button belongs to and does nothing else.
 */
package app.forum.ui;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
