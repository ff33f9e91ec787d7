/*
 * Handles the submit button of the account update screen: it hides the keyboard, then acts on the
 * activity's viewType. Types 1 and 2 go to submitPasswordChange with true and false. Type 3 checks
 * the trimmed email and, only when it is non-empty, differs from the session's current email and
 * is well formed, runs an EmailUpdateTask through the activity's runRequest. Any other viewType
 * only hides the keyboard.
 */
package app.settings.notify2;

import android.view.View;

import com.syledor.tapatalkpro.settings.UpdateTTIDPwdEmailActivity;
import com.melvodex.iap.R;

import rx.Emitter;
import rx.Observable;

import app.forum.cache.AppUtils;
import app.forum.follow.ActivityUtils;
import app.forum.tasks.AppContextHolder;
import app.forum.tasks.EmailUpdateTask;
import app.status.UserSession;
import app.text.StringHelper;
import app.util.StringUtils;
import app.util.ToastUtils;

public class UpdateAccountClickListener implements View.OnClickListener {

    public final UpdateTTIDPwdEmailActivity activity;

    public UpdateAccountClickListener(UpdateTTIDPwdEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.hideKeyboard(activity.activityRef);
        int viewType = activity.viewType;
        if (viewType == 1) {
            UpdateTTIDPwdEmailActivity.submitPasswordChange(activity, true);
        } else if (viewType == 2) {
            UpdateTTIDPwdEmailActivity.submitPasswordChange(activity, false);
        } else if (viewType == 3) {
            String email = StringHelper.getTrimmedText(activity.emailEdit);
            // The checks run in order (empty, unchanged, badly formed), and the first that fails
            // shows its own toast and stops.
            if (StringUtils.isEmptyString(email)) {
                ToastUtils.showToastSafe(activity.activityRef, activity.activityRef
                        .getString(R.string.tapatalkid_username_empty));
            } else if (UserSession.getCurrentSession().getEmail().equals(email)) {
                ToastUtils.showToastSafe(activity.activityRef, activity.activityRef
                        .getString(R.string.email_same_error));
            } else if (ActivityUtils.isValidEmail(email)) {
                AppContextHolder holder = new AppContextHolder(activity.activityRef);
                // BUFFER mode queues emissions from the task until the subscriber asks for them.
                activity.runRequest(Observable.create(
                        new EmailUpdateTask(holder, email), Emitter.BackpressureMode.BUFFER));
            } else {
                ToastUtils.showToastSafe(activity.activityRef, activity.activityRef
                        .getString(R.string.tapatalkid_username_format));
            }
        }
    }
}
