/*
 * Dialog button listener whose click has no effect; the moderator passed to its constructor is
 * discarded.
 */
package app.feed.item;

import android.content.DialogInterface;

public class NoOpClickListener implements DialogInterface.OnClickListener {
    public NoOpClickListener(TopicModerator moderator) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
