/*
 * Deprecated counterpart of FollowCallbackHolder. It holds an application context and an optional
 * callback of the same success-and-message shape, which LegacyFollowResultHandler reads.
 */
package app.user.follow;

import android.content.Context;

@Deprecated
public class LegacyFollowHolder {

    public interface LegacyFollowCallback {
        void onResult(boolean success, String errorMessage);
    }

    public Context context;
    public LegacyFollowCallback callback;

    public LegacyFollowHolder(Context context) {
        this.context = context.getApplicationContext();
    }
}
