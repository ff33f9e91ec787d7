/*
 * Dialog click handler for the image resize list: it closes the dialog, turns the tapped row into
 * a resize level and passes the stored request to the presenter's uploadItem.
 */
package upload.choice;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.MelvodexApp;
import app.status.UserSession;
import app.toolbar.BaseForumActivity;
import app.post.data.UploadRequest;

import java.util.Objects;

public final class UploadChoiceListener implements DialogInterface.OnClickListener  {

    public final UploadPresenterImpl presenter;

    public final UploadRequest item;

    public final BaseForumActivity hostContext;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // 0 = original, 1 = medium, anything else = small
        int uploadMode = 1;
        // Tapping the third row (which = 2) gives level 2, the second row keeps the default 1, and
        // the first gives 0.
        if (which != 0) {
            if (which != 1) {
                uploadMode = 2;
            }
        } else {
            uploadMode = 0;
            if (!UserSession.getInstance().isPaid()) {
                Objects.requireNonNull(MelvodexApp.instance);
            }
        }
        // The presenter re-checks forum hosting before starting, so a chosen size may still result
        // in no upload.
        presenter.uploadItem(item, uploadMode);
    }

    public UploadChoiceListener(UploadPresenterImpl presenter, BaseForumActivity hostContext, UploadRequest item) {
        this.presenter = presenter;
        this.hostContext = hostContext;
        this.item = item;
    }

}
