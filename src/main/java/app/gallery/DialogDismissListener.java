/*
 * Shared dialog button handler, kept as a single static instance, that dismisses the clicked
 * dialog whatever button was pressed.
 */
package app.gallery;

import android.content.DialogInterface;

import com.syledor.tools.SyledorGalleryActivity;

public final class DialogDismissListener implements DialogInterface.OnClickListener {

    public static final DialogDismissListener instance = new DialogDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int requestCode = SyledorGalleryActivity.requestCode;
        dialog.dismiss();
    }
}
