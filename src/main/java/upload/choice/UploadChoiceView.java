/*
 * Contract between the upload presenter and its screen: start, progress, error and the finished
 * BBCode tag each arrive with an int identifying the upload.
 */
package upload.choice;

import android.net.Uri;

import app.mvp.view.ContextView;
import app.toolbar.BaseForumActivity;

public interface UploadChoiceView extends ContextView<UploadChoicePresenter, BaseForumActivity> {

    /**
     * Called when an upload starts, not when it finishes.
     */
    void showUploadSuccess(Uri uri, int type);

    void showUploadError(String message, int uploadId);

    void showProgress(float progress, int uploadId);

    void insertBbcodeImage(String bbcode, int uploadId);
}
