/*
 * Turns a ForumStatus into the next step of messaging the given user: a login prompt, the
 * conversation or PM composer, or a no-permission dialog. A null status shows a network error
 * toast instead. On completion or error it dismisses the progress indicator that
 * ShowProgressAction stored in owner.loading.
 */
package app.forum.share;

import android.app.AlertDialog;
import android.view.Window;

import app.util.ToastUtils;

import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.util.TkRxException;
import com.melvodex.iap.R;

import rx.Subscriber;

public class LoginPmSubscriber extends Subscriber {
    public final FollowListFragment owner;
    public final UserBean user;

    public LoginPmSubscriber(final FollowListFragment owner, final UserBean user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void onCompleted() {
        if (owner.loading != null) {
            try {
                owner.loading.dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // Failures while dismissing are swallowed so that the error toast below is still shown.
        if (owner.loading != null) {
            try {
                owner.loading.dialog.dismiss();
            } catch (Exception e2) {
            }
        }
        // A TkRxException carries its own message, such as the "Get Forum Info Failed" raised by
        // ForumInfoCallback; any other error gets the generic network error text.
        if (e instanceof TkRxException) {
            ToastUtils.showToastSafe(owner.hostActivity, ((TkRxException) e).getMsg());
        } else {
            ToastUtils.showToastRes(owner.hostActivity, R.string.ob_silent_register_network_err_tip);
        }
    }

    @Override
    public void onNext(final Object obj) {
        final ForumStatus status = (ForumStatus) obj;
        if (status != null) {
            if (!status.isLogin()) {
                if (!owner.hostActivity.isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(owner.hostActivity);
                    builder.setMessage(owner.getString(R.string.login_pm));
                    builder.setPositiveButton(owner.getString(R.string.onboarding_login),
                            new LoginDialogPositiveListener(owner, status));
                    builder.setNegativeButton(owner.getString(R.string.cancel),
                            new LoginDialogNegativeListener(owner));
                    AlertDialog dialog = builder.create();
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.show();
                }
            } else if (status.isCanSendPm()) {
                // Reached only for a logged-in user who may send PMs. Servers that support
                // conversations get the conversation screen and others get the classic PM screen;
                // the host activity is then closed.
                if (status.isSupportConversation()) {
                    CreateMessageActivity.openNewConversationToUser(owner.hostActivity, status.getId(), user, null);
                } else {
                    CreateMessageActivity.openNewPmToUser(owner.hostActivity, status.getId(), user, null);
                }
                owner.hostActivity.finish();
            } else {
                owner.showNoPermissionDialog();
            }
            // Runs after all three branches, so the owner keeps the user and forum id even when
            // the login prompt or permission dialog is shown.
            owner.user = user;
            owner.forumId = status.getId();
        } else {
            ToastUtils.showToastRes(owner.hostActivity, R.string.ob_silent_register_network_err_tip);
        }
    }
}
