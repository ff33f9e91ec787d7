/*
 * Confirm handler for the two-factor dialog: hides the keyboard, sends the entered code and the
 * remember choice to the login engine, then clears the shared login-in-progress flag.
 */
package app.dialog;

import android.content.DialogInterface;
import android.widget.CheckBox;

import app.account.ForumLoginRequest;
import app.forum.cache.AppUtils;

import com.jungly.gridpasswordview.GridPasswordView;

import java.util.ArrayList;

public class PasswordConfirmListener implements DialogInterface.OnClickListener {
  public final DialogHolder             holder;
  public final GridPasswordView         passwordView;
  public final CheckBox                 rememberCheckBox;

  public PasswordConfirmListener(DialogHolder holder, GridPasswordView passwordView,
                                 CheckBox rememberCheckBox) {
    this.holder = holder;
    this.passwordView = passwordView;
    this.rememberCheckBox = rememberCheckBox;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    AppUtils.hideKeyboard(holder.activity, passwordView);

    String password = passwordView.getPassWord();
    boolean remember = rememberCheckBox.isChecked();

    // Same cast as CancelClickListener; holder.listener must be a ForumLoginRequest.LoginCallback.
    ForumLoginRequest.LoginCallback loginCallback = (ForumLoginRequest.LoginCallback) holder.listener;
    ForumLoginRequest request = loginCallback.request;
    // Argument order is fixed: index 0 is the code string and index 1 the remember flag as a
    // Boolean.
    ArrayList list = new ArrayList<>();
    list.add(password);
    list.add(Boolean.valueOf(remember));
    request.engine.call("login_two_step", list);
    ForumLoginRequest.loginInProgress = false;
  }

}
