/*
 * Dialog click listener built from a FeedCardMenu; each click reaches onClick with the dialog and
 * the pressed button's index.
 */
package app.feed.card;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener(FeedCardMenu task) {
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
