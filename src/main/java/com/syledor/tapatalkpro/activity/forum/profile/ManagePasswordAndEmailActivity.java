package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.account.password2.ChangePasswordFragment;
import app.account.password2.ForgetPasswordFragment;
import app.account.password2.UpdateEmailFragment;
import app.toolbar.BaseForumActivity;

/**
 * The forum account's password and e-mail screen that one's own profile opens from its menu, for
 * the forum of "melvodex_forum_id": mode 0 changes the password, 1 the e-mail, 2 resets the
 * password of the signed-in user.
 */
public class ManagePasswordAndEmailActivity extends BaseForumActivity {

    /**
     * The mode decides the fragment: 0 for change password, 1 for e-mail, anything else for reset.
     */
    public static void launch(Activity activity, int forumId, int mode) {
        Intent intent = new Intent(activity, ManagePasswordAndEmailActivity.class);
        intent.putExtra("melvodex_forum_id", forumId);
        intent.putExtra("mode", mode);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreate, the fragment manager restores the fragment already added, so adding it
        // again would stack a second one.
        if (savedInstanceState != null) {
            return;
        }
        // A missing mode extra opens the change-password screen.
        int mode = getIntent().getIntExtra("mode", 0);
        Fragment fragment;
        if (mode == 0) {
            fragment = new ChangePasswordFragment();
        } else if (mode == 1) {
            fragment = new UpdateEmailFragment();
        } else {
            ForgetPasswordFragment forgetPasswordFragment = new ForgetPasswordFragment();
            // Without forum status, the reset starts with an empty user name.
            forgetPasswordFragment.username = forumStatus == null ? "" : forumStatus.getUserName();
            fragment = forgetPasswordFragment;
        }
        // commitNow adds the fragment before onCreate returns.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }
}
