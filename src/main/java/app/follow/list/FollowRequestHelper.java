/*
 * Keeps the application context for list requests. ResultCallback is an empty marker type for load
 * callbacks.
 */
package app.follow.list;

import android.content.Context;

public class FollowRequestHelper {
    public Context context;

    public FollowRequestHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public interface ResultCallback {
    }

}
