/*
 * Cancel handler for the two-factor code dialog: hides the keyboard, dismisses the dialog, reports
 * a cancel error to the login listener and clears the shared login-in-progress flag.
 */
package app.dialog;

import android.content.DialogInterface;

import app.account.ForumLoginRequest;
import app.forum.cache.AppUtils;

import com.jungly.gridpasswordview.GridPasswordView;
import com.melvodex.base.R;

public class CancelClickListener implements DialogInterface.OnClickListener {
  public final DialogHolder       holder;
  public final GridPasswordView   passwordView;

  public CancelClickListener(DialogHolder holder, GridPasswordView passwordView) {
    this.holder = holder;
    this.passwordView = passwordView;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    AppUtils.hideKeyboard(holder.activity, passwordView);
    dialog.dismiss();

    // holder.listener must be a ForumLoginRequest.LoginCallback, or this cast throws
    // ClassCastException.
    ForumLoginRequest.LoginCallback callback = (ForumLoginRequest.LoginCallback) holder.listener;
    String errorMsg = callback.request.activity.getString(R.string.two_factor_cancel);
    callback.request.loginListener.onError(-1, errorMsg, "0");
    ForumLoginRequest.loginInProgress = false;
  }

}
