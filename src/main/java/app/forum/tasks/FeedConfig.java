/*
 * Holds the context and listener for a feed-config request; ConfirmSilentEmailCallback reads the
 * listener to reach its activity.
 */
package app.forum.tasks;

import android.content.Context;

public class FeedConfig {
    public Context context;
    public FeedConfigListener listener;

    public FeedConfig(Context context) {
        this.context = context;
    }

    /**
     * A marker type with no methods; callers cast it to a concrete class to use it.
     */
    public interface FeedConfigListener {

    }
}
