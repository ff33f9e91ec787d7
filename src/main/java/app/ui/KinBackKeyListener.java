/*
 * Dismisses the task dialog on back and returns true for every key, so all key events are consumed
 * and none reach the dialog's default handling.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class KinBackKeyListener implements DialogInterface.OnKeyListener {
    public KinBackKeyListener(KinTaskDialog kinTaskDialog) {
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            dialogInterface.dismiss();
        }
        return true;
    }
}
