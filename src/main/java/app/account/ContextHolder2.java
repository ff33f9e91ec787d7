/*
 * Wraps a Context for IgnoreResultCallback's constructor, which does not keep it.
 */
package app.account;

import android.content.Context;

public class ContextHolder2 {
    public Context context;
    
    public ContextHolder2(Context context) {
        this.context = context;
    }
}
