package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.login.connect.ForumLoginManager;
import app.toolbar.BaseForumActivity;

import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.activity.R;

/**
 * The forum's own sign-in screen, opened for the forum of the "melvodex_forum_id" extra with the
 * "account_info" the login flow fetched. It signs in with the name and password typed, through
 * ForumLoginManager, which closes this screen when the sign-in succeeds; a failure shows its
 * message.
 */
public class ForumLoginActivity extends BaseForumActivity {
    public EditText usernameEdit;
    public EditText passwordEdit;
    public TextView errorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_login_layout);
        usernameEdit = findViewById(R.id.forum_login_username);
        passwordEdit = findViewById(R.id.forum_login_password);
        errorView = findViewById(R.id.forum_login_error);
        PrefetchAccountInfo info = (PrefetchAccountInfo) getIntent().getSerializableExtra("account_info");
        if (info != null && info.hasUser) {
            usernameEdit.setText(info.userName);
        }
        findViewById(R.id.forum_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    public void login() {
        if (forumStatus == null) {
            showError(getString(R.string.login_forum_fail));
            return;
        }
        ForumLoginManager.LoginOptions options = new ForumLoginManager.LoginOptions();
        options.username = usernameEdit.getText().toString().trim();
        options.password = passwordEdit.getText().toString();
        options.clearCache = false;
        options.accountInfo = (PrefetchAccountInfo) getIntent().getSerializableExtra("account_info");
        new ForumLoginManager(this).performLogin(forumStatus, options, new ForumLoginManager.LoginCallback() {
            @Override
            public void onResult(boolean success, ForumStatus status, String errorMessage, String errorCode, boolean retryHttps) {
                if (!success) {
                    showError(errorMessage != null ? errorMessage : getString(R.string.login_forum_fail));
                }
            }
        });
    }

    private void showError(String message) {
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }
}
