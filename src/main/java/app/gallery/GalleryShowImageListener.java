/*
 * Click handler that shows a short "show image" toast through the gallery activity's context; the
 * clicked view is ignored and nothing else happens.
 */
package app.gallery;

import android.view.View;
import android.widget.Toast;

import com.syledor.tools.SyledorGalleryActivity;

public final class GalleryShowImageListener implements View.OnClickListener {

    public final SyledorGalleryActivity activity;

    @Override
    public final void onClick(View view) {
        Toast.makeText(activity.context, "show image", Toast.LENGTH_SHORT).show();
    }

    public GalleryShowImageListener(SyledorGalleryActivity activity) {
        this.activity = activity;
    }
}
