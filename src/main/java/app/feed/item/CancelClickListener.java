/*
 * Dialog button listener whose click does nothing; the moderator passed in is not stored.
 */
package app.feed.item;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener(TopicModerator moderator) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
