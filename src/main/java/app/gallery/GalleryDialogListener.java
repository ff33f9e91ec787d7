/*
 * Dialog button handler that ignores which dialog and which button were clicked, calls
 * ViewGroupUtilsApi14.m0 on every click, and holds the gallery activity it was built with.
 */
package app.gallery;

import android.content.DialogInterface;

import androidx.transition.ViewGroupUtilsApi14;

import com.syledor.tools.SyledorGalleryActivity;

public final class GalleryDialogListener implements DialogInterface.OnClickListener {

    public final SyledorGalleryActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ViewGroupUtilsApi14.m0();
    }

    public GalleryDialogListener(SyledorGalleryActivity activity) {
        this.activity = activity;
    }
}
