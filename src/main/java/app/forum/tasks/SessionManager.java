/*
 * Holds the application context that AvatarRemover uses to create its engine.
 */
package app.forum.tasks;

import android.content.Context;

import java.util.UUID;

public class SessionManager {
    public Context context;

    static {
        UUID.randomUUID().toString();
    }

    public SessionManager(Context context) {
        this.context = context.getApplicationContext();
    }
}
