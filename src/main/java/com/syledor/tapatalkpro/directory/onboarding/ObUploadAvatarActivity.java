/*
 * Hosts one onboarding fragment in R.id.fragmentframe: a BindTidFragment given the launching
 * intent when "is_bind_tid" is set, otherwise an OnboardingAvatarFragment given this activity.
 * Both receive the intent extras as arguments. Before super.onCreate it may lock the orientation
 * to user portrait. It then colors the status bar and registers with ForumCacheManager. The new
 * fragment is attached only when the frame is empty or holds a fragment of another class, so a
 * restored fragment of the same class is kept.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.toolbar.BaseToolbarActivity;
import app.onboarding2.BindTidFragment;
import app.onboarding2.OnboardingAvatarFragment;
import app.forum.link.ForumCacheManager;
import app.base.ViewBase;

import com.syledor.tapatalkpro.activity.R;

import java.util.Stack;

public class ObUploadAvatarActivity extends BaseToolbarActivity {

    public ObUploadAvatarActivity() {
        // Allocated but never kept
        new Stack<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getIntent().getBooleanExtra("is_onboarding_theme", false)) {
            // The orientation is requested only when it differs, and before super.onCreate, so the
            // screen starts in portrait.
            if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_onboardingentry);
        Window window = this.getWindow();
        // The translucent flag is cleared and bar backgrounds enabled so that setStatusBarColor
        // takes effect; layout fullscreen lets the content extend under the status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(com.melvodex.iap.R.color.gray_424345));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        ForumCacheManager.getInstance().addActivity(this);

        ViewBase viewFragment;
        if (getIntent().getBooleanExtra("is_bind_tid", false)) {
            Intent intent = getIntent();
            ((BindTidFragment)(viewFragment = new BindTidFragment())).intent = intent;
            viewFragment.setArguments(this.getIntent().getExtras());
        } else {
            ((OnboardingAvatarFragment)(viewFragment = new OnboardingAvatarFragment())).activity = this;
            viewFragment.setArguments(this.getIntent().getExtras());
        }

        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragmentframe);
        // A matching restored fragment stays in place; the one built above is then discarded.
        if (f == null || !f.getClass().equals(viewFragment.getClass())) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (f == null) {
                // The tag is the new fragment's hash code as a string.
                ft.add(R.id.fragmentframe, viewFragment, String.valueOf(viewFragment.hashCode()));
            } else {
                if (!f.getClass().equals(viewFragment.getClass())) {
                    ft.replace(R.id.fragmentframe, viewFragment, String.valueOf(viewFragment.hashCode()));
                }
            }
            // Commits even after state has been saved, at the cost that this transaction may be
            // lost if the activity is later restored.
            ft.commitAllowingStateLoss();
        }
        invalidateOptionsMenu();

    }
}
