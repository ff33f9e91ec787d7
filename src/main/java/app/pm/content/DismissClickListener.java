/*
 * Dialog button handler that only closes the dialog it was clicked in; the composer argument is
 * not stored.
 */
package app.pm.content;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;

public class DismissClickListener implements DialogInterface.OnClickListener {

    public DismissClickListener(CreateMessageActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
