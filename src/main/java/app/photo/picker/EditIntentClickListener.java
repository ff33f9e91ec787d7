/*
 * Opens an external image editor when clicked: the stored edit intent is wrapped in a chooser with
 * no title and started from the preview activity with request code 1, so the edited result returns
 * there.
 */
package app.photo.picker;

import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;

public final class EditIntentClickListener implements View.OnClickListener {
    public final PreviewImageActivity activity;

    public final Intent editIntent;

    @Override
    public final void onClick(View view) {
        activity.startActivityForResult(Intent.createChooser(editIntent, null), 1);
    }

    public EditIntentClickListener(PreviewImageActivity activity1, Intent intent) {
        activity = activity1;
        editIntent = intent;
    }
}
