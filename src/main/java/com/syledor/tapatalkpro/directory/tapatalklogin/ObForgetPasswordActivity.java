/*
 * Shows a password-reset screen whose email field starts with the "def_username" intent extra when
 * that extra is non-empty. The close icon and the reset button are handled by listener objects
 * that receive this activity. A progress dialog is built with its message but not shown here, and
 * is kept in a public field.
 */
package com.syledor.tapatalkpro.directory.tapatalklogin;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import app.forum.cache.AppUtils;
import app.util.StringUtils;
import app.toolbar.BaseToolbarActivity;
import app.onboarding2.CloseClickListener;
import app.onboarding2.ResetPasswordClickListener;
import app.forum.follow.ThemeStyler;

import com.syledor.tapatalkpro.activity.R;

public class ObForgetPasswordActivity extends BaseToolbarActivity {

    /**
     * Holds the "def_username" extra; stays null when the intent has no such extra.
     */
    public String defaultUsername = null;

    public ProgressDialog progressDialog2 = null;
    public EditText emailAddressField = null;

    public ImageView imageIcon;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        isStarted = false;
        ThemeStyler.setTransparentStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.melvodex_forget_password_layout);
        defaultUsername = getIntent().getStringExtra("def_username");
        boolean isSaveProfile = getIntent().getBooleanExtra("tag_save_profile", false);

        Toolbar toolbar = (Toolbar) findViewById(kin.ecosystem.core.R.id.toolbar);

        emailAddressField = (EditText) findViewById(R.id.tid_reset_pwd_email_address);

        Button resetBtn = (Button) findViewById(R.id.tid_reset_pwd_reset);
        resetBtn.setBackgroundResource(R.drawable.button_orange_ripple);

        imageIcon = (ImageView) findViewById(R.id.image_icon);
        AppUtils.setupIcon(this, imageIcon);

        imageIcon.setOnClickListener(new CloseClickListener(this));

        // An empty or missing name leaves the field with whatever text the layout gives it.
        if (!StringUtils.isEmptyString(defaultUsername)) {
            emailAddressField.setText(defaultUsername);
        }

        AppUtils.simulateTapDelayed(emailAddressField,0l);

        resetBtn.setOnClickListener(new ResetPasswordClickListener(this));

        // Built here but never shown in this class; its message comes from another package's R
        // class.
        progressDialog2 = new ProgressDialog(this);
        progressDialog2.setMessage(getString(com.melvodex.iap.R.string.tapatalkid_progressbar));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button just closes the screen; every other item goes to the base
        // class.
        if(android.R.id.home == item.getItemId()){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
