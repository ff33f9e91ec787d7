/*
 * Full-screen onboarding entry screen that shows a WelcomeFragment. onCreate sets the onboarding
 * theme and the fullscreen flag before super.onCreate, hides the action bar, registers the
 * activity with ForumCacheManager, puts the fragment into the frame and then refreshes the
 * function config. Activity results go to super first and then to the welcome fragment.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.toolbar.BaseToolbarActivity;
import app.forum.link.ForumCacheManager;
import app.onboarding.welcome.WelcomeFragment;
import app.base.BaseFragment2;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.config.FunctionConfig;

public class ObEntryActivity extends BaseToolbarActivity {

    public BaseFragment2 onboardingFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.TkOnboardingGreyStyle);
        // The window flag is set before the content view is created so that the layout is laid out
        // full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_onboardingentry);
        // Status bar tinting is turned off for this full-screen layout.
        setStatusBarTintEnabled(false);
        Toolbar toolbar = findViewById(kin.ecosystem.core.R.id.toolbar);
        setupToolbar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.hide();
        }
        // The activity is registered with the shared cache manager, which the search screen also
        // does.
        ForumCacheManager.getInstance().addActivity(this);
        WelcomeFragment fragment = new WelcomeFragment();
        Bundle bundle = new Bundle();
        // The welcome fragment gets an empty argument bundle.
        fragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentManager = fm.beginTransaction();
        // An existing fragment in the frame is replaced, otherwise the welcome fragment is added.
        // Its hash code is used as the tag.
        if (getSupportFragmentManager().findFragmentById(R.id.fragmentframe) != null) {
            fragmentManager.replace(R.id.fragmentframe, fragment, String.valueOf(fragment.hashCode()));
        } else {
            fragmentManager.add(R.id.fragmentframe, fragment, String.valueOf(fragment.hashCode()));
        }
        // Kept in a field so that onActivityResult can reach the fragment.
        onboardingFragment = fragment;
        fragmentManager.commit();
        invalidateOptionsMenu();

        // Runs after the UI is set up, so the welcome screen is shown whatever the refresh does.
        FunctionConfig.refreshFunctionConfig(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The welcome fragment stored in onCreate receives the result after the base class has
        // handled it.
        this.onboardingFragment.onActivityResult(requestCode, resultCode, data);
    }
}
