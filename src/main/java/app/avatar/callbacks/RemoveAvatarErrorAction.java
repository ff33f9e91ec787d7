/*
 * The error callback for avatar removal. It shows the remove-failed toast and then closes the
 * presenter's progress dialog. The throwable is cast but not otherwise used, so the cause is
 * neither logged nor shown.
 */
package app.avatar.callbacks;

import app.util.ProgressHelper;
import app.util.ToastUtils;
import app.toolbar.BaseForumActivity;

import com.melvodex.iap.R;

import rx.functions.Action1;

public final class RemoveAvatarErrorAction implements Action1 {
    public final BaseForumActivity activity;
    public final AvatarUploadPresenter owner;

    @Override // rx.functions.Action1
    public final void call(Object t) {
        BaseForumActivity baseForumActivity = this.activity;
        AvatarUploadPresenter myProfileImagePresenter = this.owner;
        Throwable th = (Throwable) t;
        // The message is looked up from the activity held by this action, so that activity has to
        // be usable when the error arrives.
        ToastUtils.showToast(baseForumActivity.getString(R.string.remove_avatar_failed));
        ProgressHelper progressHelper = myProfileImagePresenter.progressHelper;
        if (progressHelper != null) {
            // Dismissal failures are swallowed so that this error handler never throws.
            try {
                progressHelper.dialog.dismiss();
            } catch (Exception e) {
                // ignore dismiss failures
            }
        }
    }

    public RemoveAvatarErrorAction(BaseForumActivity baseForumActivity, AvatarUploadPresenter myProfileImagePresenter) {
        this.activity = baseForumActivity;
        this.owner = myProfileImagePresenter;
    }
}
