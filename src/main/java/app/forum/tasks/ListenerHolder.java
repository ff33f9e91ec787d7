/*
 * Keeps a context and an optional completion listener, which ListenerForwarder calls after a
 * successful request.
 */
package app.forum.tasks;

import android.content.Context;

public class ListenerHolder {
    public ListenerHolder(Context context) {
        this.context = context;
    }

    public CompleteListener listener;
    public Context context;

    public interface CompleteListener {
        void onComplete();
    }
}
