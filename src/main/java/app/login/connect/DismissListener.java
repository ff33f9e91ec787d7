/*
 * Marks the host activity as no longer started when a dialog is dismissed.
 */
package app.login.connect;

import android.content.DialogInterface;

import app.toolbar.BaseToolbarActivity;

public class DismissListener implements DialogInterface.OnDismissListener {
    public final ForumLoginManager host;

    public DismissListener(ForumLoginManager loginManager2) {
        host=loginManager2;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ((BaseToolbarActivity) host.activity).isStarted = false;
    }
}
