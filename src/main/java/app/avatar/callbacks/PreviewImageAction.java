/*
 * Receives an Image from a stream and opens the preview screen for it, launched from the given
 * fragment and tagged with the presenter's select-image request code. Both the fragment and the
 * presenter are captured at construction and read on each call.
 */
package app.avatar.callbacks;

import app.base.BaseFragment2;

import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

import rx.functions.Action1;

public final class PreviewImageAction implements Action1 {
    public final BaseFragment2 fragment;
    public final AvatarUploadPresenter owner;

    @Override // rx.functions.Action1
    public final void call(Object t) {
        BaseFragment2 baseFragment2 = this.fragment;
        AvatarUploadPresenter myProfileImagePresenter = this.owner;
        // The stream has to emit Image values, or this cast throws ClassCastException.
        Image image = (Image) t;
        PreviewImageActivity.Companion companion = PreviewImageActivity.companion;
        // showImage is called through the companion object, which is passed explicitly as its
        // first argument.
        PreviewImageActivity.Companion.showImage(companion, baseFragment2, image, myProfileImagePresenter.getSelectImageRequestCode(), true, null, 16);
    }

    public PreviewImageAction(BaseFragment2 baseFragment2, AvatarUploadPresenter myProfileImagePresenter) {
        this.fragment = baseFragment2;
        this.owner = myProfileImagePresenter;
    }
}
