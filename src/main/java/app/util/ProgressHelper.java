/*
 * Manages one lazily created, indeterminate ProgressDialog for an activity. The first show call
 * builds it from messageRes with the requested cancelability, later show calls redisplay that same
 * dialog, and dismiss hides it only if it is showing. The static createDialog works separately and
 * never touches the held dialog.
 */
package app.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.melvodex.base.R;

public class ProgressHelper {

    public static final int CONNECTING_MESSAGE_RES = R.string.connecting_to_server;
    public int messageRes = CONNECTING_MESSAGE_RES;

    public Activity activity;
    public ProgressDialog dialog;

    public ProgressHelper(Activity activity) {
        this.activity = activity;
    }

    public ProgressHelper(Activity activity, int messageRes) {
        this.activity = activity;
        this.messageRes = messageRes;
    }

    public static ProgressDialog createDialog(Activity activity, String message, int style) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(style);
        dialog.setMessage(message);
        return dialog;
    }

    /**
     * Replaces any existing dialog reference; the show methods call it only while dialog is still
     * null.
     */
    public final void setupDialog(int messageResId, boolean cancelable) {
        dialog = new ProgressDialog(activity);
        String message = activity.getString(messageResId);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
    }

    /**
     * Because the dialog is reused, its cancelability is fixed by whichever show method ran first.
     * Any exception from building or showing the dialog is swallowed, and the dialog stays
     * unshown.
     */
    public void showCancelable() {
        try {
            if (dialog != null) {
                if (!dialog.isShowing())
                    dialog.show();
            } else {
                setupDialog(messageRes, true);
                dialog.show();
            }
        } catch (Exception ignore) {}
    }

    public void showNonCancelable() {
        try {
            if (dialog != null) {
                if (!dialog.isShowing())
                    dialog.show();
            } else {
                setupDialog(messageRes, false);
                dialog.show();
            }
        } catch (Exception ignore) {}
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
