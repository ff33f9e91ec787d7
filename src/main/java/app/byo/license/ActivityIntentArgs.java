/*
 * Pairs an activity with the intent that reached it, so both travel together into the rebranding
 * config request.
 */
package app.byo.license;

import android.app.Activity;
import android.content.Intent;

import app.account.CardActionHandler;

public final class ActivityIntentArgs implements CardActionHandler.RebrandingListener {
    public final Activity activity;
    public final Intent intent;

    public ActivityIntentArgs(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }
}
