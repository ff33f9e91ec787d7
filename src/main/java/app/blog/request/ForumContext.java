/*
 * Holds the application context of whatever context it is given, so ForumSettingsLoader can keep
 * it without holding an activity.
 */
package app.blog.request;

import android.content.Context;

public class ForumContext {
    public Context context;

    public ForumContext(Context context) {
        this.context = context.getApplicationContext();
    }

}
