/*
 * Holds the application-level Context that the wallet requests read their parameters from.
 */
package app.kin;

import android.content.Context;

public class ApiContext {
    public Context appContext;

    public ApiContext(Context context) {
        this.appContext = context.getApplicationContext();
    }
}
