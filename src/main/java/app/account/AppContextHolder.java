/*
 * Keeps the application context of whatever context it is given.
 */
package app.account;

import android.content.Context;

public class AppContextHolder {

    public Context appContext;

    public AppContextHolder(Context context) {
        appContext = context.getApplicationContext();
    }
}
