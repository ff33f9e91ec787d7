/*
 * Holds an application context for the follow-check request.
 */
package app.user.follow;

import android.content.Context;

public class FollowContext {

    public Context context;

    public FollowContext(Context ctx) {
        this.context = ctx.getApplicationContext();
    }
}
