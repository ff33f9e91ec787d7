/*
 * Button listener for the field choice dialog's negative button; it keeps no reference and does
 * nothing on click.
 */
package app.login.connect;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {


    public CancelClickListener(CustomFieldDialog customFieldDialog) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
