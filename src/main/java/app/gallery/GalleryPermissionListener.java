/*
 * Click handler that opens the gallery picker with true when storage permission is granted;
 * without permission, the activity's pendingRequest is set to 2 and no picker opens.
 */
package app.gallery;

import android.view.View;

import app.forum.cache.AppUtils;

import com.syledor.tools.SyledorGalleryActivity;

public final class GalleryPermissionListener implements View.OnClickListener {

    public final SyledorGalleryActivity activity;

    @Override
    public final void onClick(View view) {
        SyledorGalleryActivity act = activity;
        if (!AppUtils.checkStoragePermission(act)) {
            act.pendingRequest = 2;
        } else {
            act.openPicker(true);
        }

    }

    public GalleryPermissionListener(SyledorGalleryActivity activity) {
        this.activity = activity;
    }
}
