/*
 * Lets the user change the email registered on a forum account by entering the current password
 * and a new address. onCreateView binds the views. onActivityCreated takes the host activity and
 * its forum status, prepares the progress dialog and the action bar, and wires the update button.
 * A click validates the input, then runs UpdateEmailAction on an IO thread with a fresh
 * AccountRequestContext. UpdateEmailSubscriber gets the response on the main thread; it hides the
 * dialog and, on success, stores the new email and closes the activity.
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

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.iap.R;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.account.password.AccountRequestContext;
import app.account.password.UpdateEmailAction;
import app.base.ViewBase;
import app.forum.cache.AppUtils;
import app.forum.follow.ActivityUtils;
import app.text.StringHelper;
import app.toolbar.BaseForumActivity;
import app.util.ToastUtils;

public class UpdateEmailFragment extends ViewBase {

    public BaseForumActivity activity;
    public ForumStatus forumStatus;
    public EditText oldPasswordField, emailField;
    public View updateButton;
    public TextView tipView;
    /**
     * Shown after a request is started and hidden by UpdateEmailSubscriber on either a response or
     * an error.
     */
    public ProgressDialog progressDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.layout_forum_update_email, container, false);
        oldPasswordField = (EditText) view.findViewById(com.syledor.tapatalkpro.activity.R.id.forum_update_email_old_pwd_et);
        emailField = (EditText) view.findViewById(com.syledor.tapatalkpro.activity.R.id.forum_update_email_et);
        updateButton = view.findViewById(com.syledor.tapatalkpro.activity.R.id.forum_update_email_btn);
        tipView = (TextView) view.findViewById(com.syledor.tapatalkpro.activity.R.id.forum_update_email_tip_tv);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a BaseForumActivity, and its forum status must be non-null because the
        // tip text and the same-email check both read it.
        this.activity = (BaseForumActivity) this.getActivity();
        forumStatus = activity.getForumStatus();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.tapatalkid_progressbar));

        androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(activity.getResources().getString(R.string.update_email));
        }

        tipView.setText(activity.getString(R.string.forum_register_bottom_tip, forumStatus.melvodexForum.getHostUrl()));

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String oldPassword = StringHelper.getTrimmedText(oldPasswordField);
                final String email = StringHelper.getTrimmedText(emailField);

                // If either trimmed value is empty, a toast is shown and no request is made.
                if (ActivityUtils.isAnyEmpty(oldPassword, email)) {
                    ToastUtils.showToastSafe(activity, activity.getString(R.string.tapatalkid_usernameorpassword_empty));
                    return;
                }

                // An address equal to the one already registered is rejected before any request;
                // the comparison is exact, so a change only in letter case is allowed through.
                if (email.equals(forumStatus.getRegisterEmail())) {
                    ToastUtils.showToastSafe(activity, activity.getString(R.string.email_same_error));
                    return;
                }

                // A new request context is built on every click, unlike ForgetPasswordFragment,
                // which builds one per activity creation.
                AccountRequestContext controller = new AccountRequestContext(activity, forumStatus);
                Observable.create(new UpdateEmailAction(controller, oldPassword, email), Emitter.BackpressureMode.BUFFER)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(new UpdateEmailSubscriber(UpdateEmailFragment.this, email));

                // The dialog can be shown after subscribing because observeOn posts the result to
                // the main thread, so the subscriber's hide runs only after this handler returns.
                AppUtils.hideKeyboard(activity);
                progressDialog.show();
            }
        });

        updateButton.setBackground(AppUtils.getButtonStateList(activity));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the whole activity; other items go to the default handling.
        if (id == android.R.id.home) {
            activity.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
