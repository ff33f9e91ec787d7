/*
 * Opens the picked image in the preview screen, started for a result under the presenter's gallery
 * request code. The launch goes through the view when the view is a Fragment, and through the
 * activity otherwise.
 */
package app.avatar.upload;

import androidx.fragment.app.Fragment;

import app.avatar.presenter.AvatarView;
import app.toolbar.BaseToolbarActivity;

import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

import rx.functions.Action1;

public final class PreviewImageAction implements Action1 {

    public final AvatarView view;

    public final AvatarUploadPresenter controller;

    public final BaseToolbarActivity activity;

    public PreviewImageAction(AvatarView view, AvatarUploadPresenter controller, BaseToolbarActivity activity) {
        this.view = view;
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public final void call(Object it) {
        AvatarView view = this.view;
        AvatarUploadPresenter controller = this.controller;
        BaseToolbarActivity activity = this.activity;

        Image image = (Image) it;
        // A Fragment view starts the preview itself. Any other view falls back to the activity,
        // which also passes Mode.USE. Both branches pass controller.requestCodeGallery, so whoever
        // handles the result has to match that code.
        if (view instanceof Fragment)
            PreviewImageActivity.startPreview((Fragment) view, image, controller.requestCodeGallery, true);
        else
            PreviewImageActivity.startForResult(activity, image, controller.requestCodeGallery, true,
                    PreviewImageActivity.Mode.USE);

    }
}
