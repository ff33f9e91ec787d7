/*
 * Shared dialog button listener whose only action is to dismiss the dialog. One instance is
 * created in the static initializer and reused.
 */
package app.context;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE;


    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    static {
        DismissClickListener dismissClickListener = new DismissClickListener();
        INSTANCE = dismissClickListener;
    }
}
