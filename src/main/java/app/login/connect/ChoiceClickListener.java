/*
 * Item-click listener for the choice dialog's adapter. It ignores clicks, since selection is
 * tracked by the row views' own click listeners.
 */
package app.login.connect;

import android.content.DialogInterface;

public class ChoiceClickListener implements DialogInterface.OnClickListener {


    public ChoiceClickListener(CustomFieldDialog customFieldDialog) {
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
