/*
 * Keeps the application context of the given context and an int flags field; Listener declares no
 * methods.
 */
package app.forum.nav;

import android.content.Context;

public class ContextHolder {
    public Context appContext;
    public int flags;

    public ContextHolder(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public interface Listener {
    }
}
