/*
 * Handles a failed avatar removal. It closes the presenter's progress dialog if there is one, then
 * shows the remove-failed toast. The Throwable is never inspected, so every failure shows the same
 * message.
 */
package app.avatar.upload;

import android.app.Activity;

import app.toolbar.BaseToolbarActivity;
import app.util.ProgressHelper;
import app.util.ToastUtils;

import com.melvodex.iap.R;

import rx.functions.Action1;

public final class RemoveAvatarErrorAction implements Action1 {

    public final BaseToolbarActivity activity;

    public final AvatarUploadPresenter controller;

    public RemoveAvatarErrorAction(AvatarUploadPresenter controller, BaseToolbarActivity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public final void call(Object it) {
        AvatarUploadPresenter controller = this.controller;
        Activity activity = this.activity;


        Throwable throwable = (Throwable) it;

        ProgressHelper loadingHelper = controller.loadingHelper;
        // Dismissal errors are swallowed so the toast is still shown, for example when the
        // dialog's window is already gone.
        if (loadingHelper != null)
            try {
                loadingHelper.dialog.dismiss();
            } catch (Exception ignored) {
            }

        ToastUtils.showToast(activity.getString(R.string.remove_avatar_failed));
    }
}
