/*
 * Closes the dialog on any button press; the fragment passed to the constructor is not stored.
 */
package app.forum.share;

import android.content.DialogInterface;

public class DismissDialogListener implements DialogInterface.OnClickListener {
	public DismissDialogListener(ShareForumFragment shareForumFragment) {
	}
	
	@Override
	public void onClick(DialogInterface dialog, int i) {
		dialog.dismiss();
	}
}
