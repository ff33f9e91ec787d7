/*
 * Holds a context and a result listener for a config request; ResultCallback reports its parsed
 * response through that listener.
 */
package app.forum.tasks;

import app.network.request.ApiResponse;

import android.content.Context;

public class ConfigHolder {
    /**
     * ResultCallback dereferences this without a null check, so it must be set before a response
     * arrives.
     */
    public ConfigListener listener;
    public Context context;

    public ConfigHolder(Context context) {
        this.context = context;
    }

    public interface ConfigListener {
        void onResult(ApiResponse response);
    }
}
