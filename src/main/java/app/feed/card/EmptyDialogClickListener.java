/*
 * Dialog button listener whose click does nothing, so the button only closes the dialog; the
 * helper argument is ignored.
 */
package app.feed.card;

import android.content.DialogInterface;

public class EmptyDialogClickListener implements DialogInterface.OnClickListener {

    public EmptyDialogClickListener(FeedCardHelper host) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //dummy implementation
    }
}
