/*
 * Handles the result of an avatar removal. The progress dialog is always closed first. The rest
 * runs only when the signed-in user is the one whose avatar was removed. A true result clears the
 * stored avatar, shows a success toast and puts the view back on the image picker. A false result
 * shows the failure toast.
 */
package app.avatar.upload;

import android.content.Context;

import app.avatar.presenter.AvatarView;
import app.toolbar.BaseToolbarActivity;
import app.util.ProgressHelper;
import app.util.ToastUtils;
import app.model.UserProfilePrefs;
import app.status.UserSession;

import com.melvodex.iap.R;

import rx.functions.Action1;

public final class RemoveAvatarResultAction implements Action1 {

    public final AvatarUploadPresenter controller;

    /**
     * The user whose avatar the request removed; it is compared with the session user when the
     * result arrives.
     */
    public final int userId;

    public final BaseToolbarActivity activity;

    public RemoveAvatarResultAction(AvatarUploadPresenter controller, int userId, BaseToolbarActivity activity) {
        this.controller = controller;
        this.userId = userId;
        this.activity = activity;
    }

    @Override
    public final void call(Object it) {
        AvatarUploadPresenter controller = this.controller;
        int userId = this.userId;
        BaseToolbarActivity activity = this.activity;


        Boolean success = (Boolean) it;
        ProgressHelper loadingHelper = controller.loadingHelper;
        if (loadingHelper != null)
            try {
                loadingHelper.dialog.dismiss();
            } catch (Exception ignored) {
            }

        // For any other user, only the dialog dismissal happens and no toast is shown. A null
        // result reaching the check below would throw on unboxing.
        if (UserSession.getInstance().getUserId() == userId) {
            if (success.booleanValue()) {
                Context appContext = activity.getApplicationContext();
                // The application context, not the activity, is stored in the shared singleton, so
                // the singleton keeps no reference to the activity. It is assigned before
                // setAvatar runs.
                UserProfilePrefs.Holder.INSTANCE.context = appContext;
                UserProfilePrefs.Holder.INSTANCE.setAvatar("");
                ToastUtils.showToast(activity.getString(R.string.remove_avatar_success));

                // The view may already be detached, so it is null-checked before showing the
                // picker.
                AvatarView view = controller.getView();
                if (view != null) {
                    view.showImagePicker();
                }


            } else {
                ToastUtils.showToast(activity.getString(R.string.remove_avatar_failed));
            }
        }

    }
}
