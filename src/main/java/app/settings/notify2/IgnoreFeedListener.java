/*
 * Holds the ignored-discussion activity for use as the ignore adapter's selection listener; its
 * body adds no methods of its own.
 */
package app.settings.notify2;

import com.syledor.tapatalkpro.settings.FeedIgnoreDiscussionActivity;

public class IgnoreFeedListener implements DiscussionIgnoreAdapter.SelectionListener {
    public final FeedIgnoreDiscussionActivity activity;

    public IgnoreFeedListener(FeedIgnoreDiscussionActivity activity) {
        this.activity = activity;
    }
}
