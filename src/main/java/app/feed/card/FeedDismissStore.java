package app.feed.card;

import android.content.Context;

/**
 * Where the home feed keeps the cards the user dismissed: the default preferences of this
 * context ("main_feed_dimiss_fids" and the per-card show flags).
 */
public class FeedDismissStore {
    public final Context context;

    public FeedDismissStore(Context context) {
        // Keeps the application context, so the store never holds on to an activity.
        this.context = context.getApplicationContext();
    }
}
