/*
 * Dialog click handler that turns the clicked row of an attachment menu into its action name and
 * passes that name to the composer's static toolbar action handling.
 */
package app.pm.content;

import android.content.DialogInterface;

import app.forum.home.AttachmentMenuAdapter;

import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;

public class AttachItemSelectListener implements
        DialogInterface.OnClickListener {

    public final CreateMessageActivity activity;
    public final AttachmentMenuAdapter dialogData;

    public AttachItemSelectListener(CreateMessageActivity activity,
                                    AttachmentMenuAdapter listAdapter) {
        this.activity = activity;
        this.dialogData = listAdapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The position is used as an index into items, so the list must match the rows the dialog
        // showed.
        String action = dialogData.items.get(which);
        CreateMessageActivity.handleToolbarAction(activity, action);
    }

}
