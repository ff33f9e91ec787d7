/*
 * Handles the Boolean outcome of an avatar removal. The progress dialog is closed first in both
 * cases. True then shows the success toast and asks the attached view to dismiss its progress, and
 * false shows the failure toast.
 */
package app.avatar.callbacks;

import app.util.ProgressHelper;
import app.util.ToastUtils;
import app.toolbar.BaseForumActivity;
import app.avatar.view.AvatarView;

import com.melvodex.iap.R;

import rx.functions.Action1;

public final class RemoveAvatarResultAction implements Action1 {
    public final AvatarUploadPresenter owner;
    public final BaseForumActivity activity;

    @Override // rx.functions.Action1
    public final void call(Object t) {
        AvatarUploadPresenter myProfileImagePresenter = this.owner;
        BaseForumActivity baseForumActivity = this.activity;
        // A null emission would throw NullPointerException at booleanValue below, so the stream
        // has to emit a real Boolean.
        Boolean bool = (Boolean) t;
        ProgressHelper progressHelper = myProfileImagePresenter.progressHelper;
        if (progressHelper != null) {
            try {
                progressHelper.dialog.dismiss();
            } catch (Exception e) {
                // ignore dismiss failures
            }
        }
        // Only the success path touches the view. On false, the view is left as it is.
        if (bool.booleanValue()) {
            ToastUtils.showToast(baseForumActivity.getString(R.string.remove_avatar_success));
            AvatarView avatarView = myProfileImagePresenter.getView();
            if (avatarView != null) {
                avatarView.dismissProgress();
            }
        } else {
            ToastUtils.showToast(baseForumActivity.getString(R.string.remove_avatar_failed));
        }
    }

    public RemoveAvatarResultAction(AvatarUploadPresenter myProfileImagePresenter, BaseForumActivity baseForumActivity) {
        this.owner = myProfileImagePresenter;
        this.activity = baseForumActivity;
    }
}
