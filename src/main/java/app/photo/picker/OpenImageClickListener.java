/*
 * Opens the preview activity's current image in an outside viewer. It builds an ACTION_VIEW intent
 * whose data is a file URI made from the image's path, typed with the image's MIME type, and
 * starts it through an untitled chooser.
 */
package app.photo.picker;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;

import java.io.File;

public final class OpenImageClickListener implements View.OnClickListener {
    public final PreviewImageActivity activity;

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URI comes from the raw path, so the image path must be a local filesystem path, not
        // a content URI.
        Uri uri = Uri.fromFile(new File(activity.image.getPath()));
        intent.setDataAndType(uri, activity.image.getMimeType());
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public OpenImageClickListener(PreviewImageActivity activity1) {
        activity = activity1;
    }
}
