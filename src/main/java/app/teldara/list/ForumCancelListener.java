/*
 * Dismisses the forum menu dialog when its cancel button is pressed; the dialog passed to the
 * constructor is not kept.
 */
package app.teldara.list;

import android.content.DialogInterface;

public class ForumCancelListener implements DialogInterface.OnClickListener {

    public ForumCancelListener(ForumMenuDialog dialog) {
        // do nothing
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        d.dismiss();
    }
}
