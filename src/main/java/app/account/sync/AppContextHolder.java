/*
 * Carries the Context that VerifyNameAction uses to build its URL and its OkTkAjaxAction.
 */
package app.account.sync;

import android.content.Context;

public class AppContextHolder {
    public Context context;

    public AppContextHolder(Context context) {
        this.context = context;
    }
}
