/*
 * Holds the Context given at construction exactly as passed, without converting it.
 */
package app.ads;

import android.content.Context;

public class ContextHolder {
    public Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
