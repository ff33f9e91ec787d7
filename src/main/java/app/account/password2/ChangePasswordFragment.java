/*
 * Lets the user change the password of the current forum account. onCreateView binds the form
 * views, and onActivityCreated, which needs those views already bound, builds the request context
 * and progress dialog, sets up the action bar and attaches the submit handler. Submitting
 * validates the trimmed inputs, then runs either an SsoUpdatePasswordAction or an
 * UpdatePasswordAction on an IO thread. The result arrives on the main thread at
 * ChangePasswordSubscriber, which reads this fragment's progressDialog, forumStatus and activity
 * fields.
 */
package app.account.password2;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.account.password.AccountRequestContext;
import app.account.password.SsoUpdatePasswordAction;
import app.account.password.UpdatePasswordAction;
import app.base.ViewBase;
import app.forum.cache.AppUtils;
import app.forum.follow.ActivityUtils;
import app.text.StringHelper;
import app.toolbar.BaseForumActivity;
import app.util.ToastUtils;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.iap.R;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChangePasswordFragment extends ViewBase {
    /**
     * Cast of getActivity() set in onActivityCreated; ChangePasswordSubscriber also reads it to
     * show toasts and finish the screen.
     */
    public BaseForumActivity activity;
    public AccountRequestContext accountService;
    /**
     * Null until onActivityCreated; shown before the request and dismissed by
     * ChangePasswordSubscriber on either a result or an error.
     */
    public ProgressDialog progressDialog = null;

    public View submitButton;
    public EditText oldPasswordEdit;
    public EditText newPasswordEdit;
    public EditText confirmPasswordEdit;
    public TextView tipView;
    public ForumStatus forumStatus;
    public TextView oldPasswordLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up once here and every other method reads these fields, so
        // onActivityCreated must run after this.
        View view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.layout_forum_change_pwd, container, false);
        oldPasswordLabel = view.findViewById(com.syledor.tapatalkpro.activity.R.id.forum_change_pwd_old_pwd_tv);
        oldPasswordEdit = view.findViewById(com.syledor.tapatalkpro.activity.R.id.forum_change_pwd_old_pwd_et);
        newPasswordEdit = view.findViewById(com.syledor.tapatalkpro.activity.R.id.forum_change_pwd_new_pwd_et);
        confirmPasswordEdit = view.findViewById(com.syledor.tapatalkpro.activity.R.id.forum_change_pwd_new_pwd_confirm_et);
        submitButton = view.findViewById(com.syledor.tapatalkpro.activity.R.id.forum_change_pwd_btn);
        tipView = view.findViewById(com.syledor.tapatalkpro.activity.R.id.forum_change_pwd_info_tip_tv);
        return view;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the hosting activity; any other item falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity = (BaseForumActivity) getActivity();
        this.forumStatus = activity.getForumStatus();
        this.accountService = new AccountRequestContext(activity, forumStatus);
        this.progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.tapatalkid_progressbar));
        ActionBar supportActionBar = activity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(activity.getResources().getString(R.string.change_password));
        }
        // The tip text is formatted with the forum's host URL.
        tipView.setText(activity.getString(R.string.forum_register_bottom_tip, forumStatus.melvodexForum.getHostUrl()));

        // When isTtgStage1() is true the old password is not asked for, matching the
        // SsoUpdatePasswordAction path, which is given only the new password.
        if (forumStatus.isTtgStage1()) {
            oldPasswordLabel.setVisibility(View.GONE);
            oldPasswordEdit.setVisibility(View.GONE);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPassword = StringHelper.getTrimmedText(oldPasswordEdit);
                String newPassword = StringHelper.getTrimmedText(newPasswordEdit);
                String confirmPassword = StringHelper.getTrimmedText(confirmPasswordEdit);
                // Empty-field checks follow the same flag: the hidden old-password field is left
                // out of the check so it cannot block submission.
                if (forumStatus.isTtgStage1()) {
                    if (ActivityUtils.isAnyEmpty(newPassword, confirmPassword)) {
                        ToastUtils.showToastSafe(activity, activity.getString(R.string.tapatalkid_usernameorpassword_empty));
                        return;
                    }
                } else {
                    if (ActivityUtils.isAnyEmpty(oldPassword, newPassword, confirmPassword)) {
                        ToastUtils.showToastSafe(activity, activity.getString(R.string.tapatalkid_usernameorpassword_empty));
                        return;
                    }
                }

                // Checks run in order, mismatch first and then length; a new password of 3
                // characters or fewer is rejected, so "abc" fails and "abcd" passes.
                if (!newPassword.equals(confirmPassword)) {
                    ToastUtils.showToastSafe(activity, activity.getString(R.string.tapatalkid_passwordandconfirm));
                } else if (newPassword.length() <= 3) {
                    ToastUtils.showToastSafe(activity, activity.getString(R.string.tapatalkid_password_length));
                } else {
                    // The keyboard is hidden and the dialog shown before the request starts;
                    // dismissing the dialog is left to the subscriber.
                    AppUtils.hideKeyboard(activity);
                    // The stream is created with BUFFER backpressure, passes through the
                    // activity's bindToLifecycle transformer, subscribes on the IO scheduler and
                    // observes on the main thread, so the subscriber can touch views directly.
                    progressDialog.show();
                    (forumStatus.isTtgStage1() ?
                            Observable.create(new SsoUpdatePasswordAction(accountService, newPassword), Emitter.BackpressureMode.BUFFER) :
                            Observable.create(new UpdatePasswordAction(accountService, oldPassword, newPassword), Emitter.BackpressureMode.BUFFER)
                    )
                            .compose(activity.bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ChangePasswordSubscriber(ChangePasswordFragment.this, newPassword));

                }
            }
        });
        submitButton.setBackground(AppUtils.getButtonStateList(activity));
    }
}
