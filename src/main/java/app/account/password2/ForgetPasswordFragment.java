/*
 * Shows a password-reset screen for a forum account, with a username field, a reset button and a
 * tip naming the forum host. onCreateView binds the views. onActivityCreated, which must run after
 * it, builds the AccountRequestContext, the progress dialog and the action bar, and hands reset
 * clicks to SignInClickListener. handleResetResult then does one of two things. It may open a
 * dialog that asks for the new password twice and passes the agree click to
 * ResetPasswordClickListener and, through it, PasswordChangeSubscriber. Otherwise it shows the
 * error and closes the activity. Those helpers read the public fields activity, resetController
 * and progressDialog, so they only work after onActivityCreated has filled them.
 */
package app.account.password2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.forum.ForumStatus;

import app.account.password.AccountRequestContext;
import app.base.ViewBase;
import app.forum.cache.AppUtils;
import app.slidingmenu.listeners.ToolbarHelper;
import app.toolbar.BaseForumActivity;
import app.toolbar.BaseToolbarActivity;
import app.util.ThemeColors;
import app.util.ToastUtils;

public class ForgetPasswordFragment extends ViewBase {

    public static final int DEFAULT_VALUE = 0;

    public BaseForumActivity activity = null;
    public ForumStatus forumStatus = null;
    public Button resetButton = null;
    public EditText usernameField = null;
    public TextView tipView = null;
    public ProgressDialog progressDialog = null;
    /**
     * Copied into the username field in onActivityCreated, so a value set before then appears
     * pre-filled; the default empty string leaves the field blank.
     */
    public String username = "";

    /**
     * Built once per activity creation from the host activity and its forum status;
     * ResetPasswordClickListener passes this same instance to SsoUpdatePasswordAction.
     */
    public AccountRequestContext resetController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forum_forget_password_layout, container, false);
        resetButton = (Button) view.findViewById(R.id.forum_forget_pwd_reset_btn);
        usernameField = (EditText) view.findViewById(R.id.forum_forget_pwd_username_et);
        tipView = (TextView) view.findViewById(R.id.forum_login_send_password_tip_tv);
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a BaseForumActivity or this cast throws, and its forum status must be
        // non-null because the tip text below reads its forum's host URL.
        this.activity = (BaseForumActivity) this.getActivity();
        this.forumStatus = activity.getForumStatus();
        this.resetController = new AccountRequestContext(this.activity, this.forumStatus);
        AppUtils.setBackgroundSafe(resetButton, ThemeColors.ThemeColorsHolder.INSTANCE.getSelectorDrawable(this.activity));
        resetButton.setOnClickListener(new SignInClickListener(this));
        usernameField.setText(username);
        // Created here but not shown: ResetPasswordClickListener shows it when a request starts
        // and PasswordChangeSubscriber dismisses it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getResources().getString(com.melvodex.iap.R.string.tapatalkid_progressbar));
        tipView.setText(activity.getString(com.melvodex.iap.R.string.forum_register_bottom_tip, forumStatus.melvodexForum.getHostUrl()));

        // This local shadows the activity field; it is the same host viewed as an
        // AppCompatActivity so the support action bar can be reached.
        androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) this.getActivity();
        if (activity != null) {
            androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                // On toolbar activities the spinner is hidden so the plain title set below is what
                // the bar shows.
                if (activity instanceof BaseToolbarActivity) {
                    ((BaseToolbarActivity) activity).hideSpinner();
                }
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(getString(com.melvodex.iap.R.string.password_reset));

                // Only sliding-menu hosts get their back button wired through ToolbarHelper; other
                // hosts rely on the home-as-up setting above.
                if (activity instanceof SlidingMenuActivity) {
                    ToolbarHelper.setupBackButton(activity);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Static, so it takes the fragment explicitly and uses that fragment's activity for every view
     * and string. A verified result leads to the new-password dialog; anything else ends the
     * screen.
     */
    public static void handleResetResult(ForgetPasswordFragment fragment,
                                         AccountRequestContext.ForgetPasswordResult result) {
        if (result.verified) {
            LinearLayout layout = (LinearLayout) View.inflate(fragment.activity, R.layout.reset_layout, null);
            final EditText passwordField = layout.findViewById(R.id.reset_password);
            final EditText confirmPasswordField = layout.findViewById(R.id.reset_confirm_password);
            // Adds 10 dp of top and bottom padding and none at the sides, converted to pixels for
            // the screen density.
            passwordField.setPadding(0, AppUtils.dpToPx(fragment.activity, 10.0F), 0, AppUtils.dpToPx(fragment.activity, 10.0F));
            confirmPasswordField.setPadding(0, AppUtils.dpToPx(fragment.activity, 10.0F), 0, AppUtils.dpToPx(fragment.activity, 10.0F));
            // Standard AlertDialog buttons close the dialog when clicked, so a validation toast
            // from ResetPasswordClickListener appears after the dialog has already gone.
            new AlertDialog.Builder(fragment.activity)
                    .setTitle(fragment.activity.getString(com.melvodex.iap.R.string.update_password_title))
                    .setView(layout)
                    .setPositiveButton(fragment.activity.getResources().getString(com.melvodex.iap.R.string.agree),
                            new ResetPasswordClickListener(fragment, passwordField, confirmPasswordField))
                    .setNegativeButton(fragment.activity.getResources().getString(com.melvodex.iap.R.string.cancel),
                            new CancelDialogListener(fragment))
                    .create()
                    .show();
        } else {
            // The unverified case shows the server's message and then closes the whole activity,
            // not just this fragment.
            ToastUtils.showToast(result.errorMessage);
            fragment.activity.finish();
        }
    }
}
