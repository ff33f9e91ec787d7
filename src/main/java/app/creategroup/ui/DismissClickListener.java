/*
 * Handles a dialog button by dismissing that dialog. The activity passed to the constructor is not
 * kept.
 */
package app.creategroup.ui;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.forum.createforum.ManageGroupActivity;

public class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public DismissClickListener(ManageGroupActivity activity) {
    }
}
