/*
 * Dialog button listener that, for any button pressed, asks the moderator to delete the topic with
 * an empty reason and the value 1.
 */
package app.feed.item;

import android.content.DialogInterface;

public class ForumBanClickListener implements DialogInterface.OnClickListener {
    public final TopicModerator handler;

    public ForumBanClickListener(TopicModerator h) {
        handler = h;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.deleteTopic("", 1);
    }
}
