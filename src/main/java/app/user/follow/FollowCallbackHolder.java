/*
 * Holds an application context and an optional FollowCallback, which FollowResultHandler calls
 * with the success flag and message of a follow request.
 */
package app.user.follow;

import android.content.Context;

public class FollowCallbackHolder {

    public interface FollowCallback {
        void onResult(boolean success, String errorMessage);
    }

    public Context context;
    public FollowCallback callback;

    public FollowCallbackHolder(Context context) {
        this.context = context.getApplicationContext();
    }
}
