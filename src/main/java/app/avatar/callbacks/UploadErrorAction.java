/*
 * The error callback for the avatar upload. It logs the throwable, closes the presenter's progress
 * dialog, and shows the throwable's message as a toast.
 */
package app.avatar.callbacks;

import app.util.ErrorLogger;
import app.util.ProgressHelper;
import app.util.ToastUtils;

import rx.functions.Action1;

public final class UploadErrorAction implements Action1 {
    public final AvatarUploadPresenter owner;

    @Override // rx.functions.Action1
    public final void call(Object t) {
        AvatarUploadPresenter myProfileImagePresenter = this.owner;
        Throwable th = (Throwable) t;
        // Logging comes first, so the error is recorded before any UI step runs.
        ErrorLogger.logError(th);
        ProgressHelper progressHelper = myProfileImagePresenter.progressHelper;
        if (progressHelper != null) {
            try {
                progressHelper.dialog.dismiss();
            } catch (Exception e) {
                // ignore dismiss failures
            }
        }
        // The toast text is the raw exception message, so what the user reads depends on whatever
        // produced the error.
        ToastUtils.showToast(th.getMessage());
    }

    public UploadErrorAction(AvatarUploadPresenter myProfileImagePresenter) {
        this.owner = myProfileImagePresenter;
    }
}
