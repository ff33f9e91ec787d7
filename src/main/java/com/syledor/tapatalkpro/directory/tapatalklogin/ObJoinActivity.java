/*
 * Runs the login part of onboarding. startJoin decides from a data-source string whether to open
 * this screen in login mode or to send the user to ObInterestActivity for sign-up. Here the
 * "function" extra picks the first fragment, and pushFragment keeps shown fragments on a stack
 * capped at three, with the top one on screen. The back key, the header icon and the toolbar home
 * button pop that stack and redisplay the new top, or finish the activity. Activity results are
 * forwarded to whichever fragment showFragment last displayed.
 */
package com.syledor.tapatalkpro.directory.tapatalklogin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.network.request.BundleParams;
import app.base.BaseFragment2;
import app.status.UserSession;
import app.forum.cache.AppUtils;
import app.util.StringUtils;
import app.toolbar.BaseToolbarActivity;
import app.forum.link.ForumCacheManager;
import app.onboarding2.EmailRegisterFragment;
import app.onboarding2.OnboardingLoginFragment;
import app.onboarding2.EmailLoginFragment;
import app.forum.follow.ThemeStyler;

import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.iap.R;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Stack;

public class ObJoinActivity extends BaseToolbarActivity {

    public Toolbar toolbar4;
    public ImageView imageIcon;
    public TextView titleView;

    public boolean fromFeedCard = false;

    /**
     * Empty until onCreate reads the "function" extra; only "login", "email_login" and
     * "email_sign_up" make showInitialFragment show anything.
     */
    public String function = "";

    public ProgressDialog progressDialog3;

    /**
     * Last fragment passed to showFragment; onActivityResult forwards to it.
     */
    public BaseFragment2 currentFragment;

    /**
     * The top element is the fragment on screen; pushFragment keeps at most three entries.
     */
    public Stack<BaseFragment2> fragmentStack = new Stack<BaseFragment2>();


    /** The join screen under its other name, as the award screen's join prompt opens it. */
    public static void start(Activity activity, String datafrom, String forumName) {
        startJoin(activity, datafrom, forumName);
    }

    public static void startJoin(Activity activity, String datafrom, String forumName) {
        // A null activity returns before the preference is written.
        if (activity == null) {
            return;
        }
        // Sets "is_inner_login_melvodex" before any screen opens, whichever branch below runs.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putBoolean("is_inner_login_melvodex", true);
        editor.apply();
        Intent intent = new Intent();

        intent.setClass(activity, ObJoinActivity.class);
        String function = "sign_up";
        // Switching on a String needs datafrom to be non-null. Only
        // "data_from_entry_profile_login" picks login; every other listed value, and any unlisted
        // one, keeps the "sign_up" default.
        switch (datafrom) {
            case "data_from_entry_profile_login":
                function = "login";
                break;
            case "data_from_join_forum":
                function = "sign_up";
                break;
            case "data_from_upload_photo":
                function = "sign_up";
                break;
            case "data_from_30_days":
                function = "sign_up";
                break;
            case "data_from_entry_profile":
                function = "sign_up";
                break;
            case "data_from_purchase_activity":
                function = "sign_up";
                break;

        }

        // Example: "data_from_join_forum" starts ObInterestActivity with only key_data_from.
        // "data_from_entry_profile_login" starts this class with function "login", the
        // save-profile flag and, when non-empty, the forum name. Both use request code 37.
        if (function.equalsIgnoreCase("sign_up")) {
            intent.setClass(activity, ObInterestActivity.class);
            intent.putExtra("key_data_from", datafrom);
            activity.startActivityForResult(intent, 37);
        } else {
            intent.putExtra("function", function);
            intent.putExtra("tag_bool_is_save_profile", true);
            intent.putExtra("key_data_from", datafrom);
            if (!StringUtils.isEmptyString(forumName)) {
                intent.putExtra("key_forum_name", forumName);
            }
            activity.startActivityForResult(intent, 37);
        }
    }

    /**
     * Each branch hands all intent extras to the fragment as its arguments. Any other function
     * value, including the empty default and "sign_up", pushes nothing, so the frame stays empty
     * and currentFragment stays null.
     */
    public void showInitialFragment() {
        switch (function) {
            case "login": {
                OnboardingLoginFragment  fragment = new OnboardingLoginFragment();
                fragment.setArguments(getIntent().getExtras());
                pushFragment(fragment);
                break;
            }
            case "email_login": {
                EmailLoginFragment  fragment = new EmailLoginFragment();
                fragment.setArguments(getIntent().getExtras());
                pushFragment(fragment);

                break;
            }
            case "email_sign_up": {
                EmailRegisterFragment fragment = new EmailRegisterFragment();
                fragment.setArguments(getIntent().getExtras());
                pushFragment(fragment);

                break;
            }
        }
    }

    /**
     * Pops the current fragment, then finishes when nothing is left; unlike onKeyUp it pops even
     * the last one before finishing. Example: stack [A, B] pops B and shows A again.
     */
    public void goBack() {
        if (!fragmentStack.isEmpty())
            fragmentStack.pop();
        if (fragmentStack.isEmpty())
            finish();
        else
            showFragment(fragmentStack.peek());
    }

    /**
     * Redisplays a fragment without touching the stack, which is why goBack and onKeyUp can call
     * it after popping. Fragment types not listed keep the current title and toolbar state.
     */
    public void showFragment(BaseFragment2 fragment) {
        if (fragment instanceof EmailLoginFragment) {
            titleView.setText(R.string.onboarding_login);
            toolbar4.setVisibility(View.VISIBLE);
        } else if (fragment instanceof EmailRegisterFragment) {
            toolbar4.setVisibility(View.VISIBLE);
            titleView.setText(R.string.onboarding_signup);
        } else if (fragment instanceof OnboardingLoginFragment) {
            toolbar4.setVisibility(View.VISIBLE);
            titleView.setText(R.string.onboarding_login);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Adds into the empty frame the first time and replaces the existing fragment after that;
        // the tag is the fragment's hash code as text.
        if(getSupportFragmentManager().findFragmentById(com.syledor.tapatalkpro.activity.R.id.fragmentframe) == null) {
            transaction.add(com.syledor.tapatalkpro.activity.R.id.fragmentframe, fragment, String.valueOf(fragment.hashCode()));
        } else {
            transaction.replace(com.syledor.tapatalkpro.activity.R.id.fragmentframe, fragment, String.valueOf(fragment.hashCode()));
        }

        // Set before committing so a result that arrives later goes to this fragment.
        currentFragment = fragment;
        transaction.commit();
        invalidateOptionsMenu();
    }

    public void pushFragment(BaseFragment2 fragment) {
        // keep at most three fragments: drop the oldest before adding a new one
        if (fragmentStack.size() == 3) {
            // Worked example: stack [A, B, C] with C on top pops into tempStack as C, B, A with A
            // on top. A is dropped, B and C are pushed back, and the new fragment D then gives [B,
            // C, D].
            Stack<BaseFragment2> tempStack = new Stack<BaseFragment2>();
            for (int i = 0; i < 3; i++) {
                tempStack.push(fragmentStack.pop());
            }
            tempStack.pop();
            fragmentStack.push(tempStack.pop());
            fragmentStack.push(tempStack.pop());
        }
        fragmentStack.push(fragment);
        showFragment(fragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relies on showFragment having run, since currentFragment is only set there.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isStarted = false;
        super.onCreate(savedInstanceState);
        setContentView(com.syledor.tapatalkpro.activity.R.layout.layout_login_entry);


        toolbar4 = (Toolbar) findViewById(kin.ecosystem.core.R.id.toolbar);


        imageIcon = (ImageView) findViewById(com.syledor.tapatalkpro.activity.R.id.image_icon);
        titleView = (TextView) findViewById(com.syledor.tapatalkpro.activity.R.id.objoin_title);
        ThemeStyler.setTransparentStatusBar(this);
        Intent intent = getIntent();
        BundleParams params = new BundleParams(intent);
        function = params.getString("function", "");
        String email_status = params.getString("forget_pwd_email", "");
        boolean isSaveProfile = params.getBooleanOrDefault("tag_bool_is_save_profile", false);


        fromFeedCard = params.getBooleanOrDefault("From_Feed_Card", false);
        ForumCacheManager.getInstance().addActivity(this);

       // Must follow the lookups of toolbar4 and titleView above, because showFragment writes to
       // both.
       showInitialFragment();

        if (UserSession.getInstance().isBound()) {
            MelvodexTracker.getInstance().logEvent2("Viewed Bound TTID View");
        }
        AppUtils.setupIcon(this, imageIcon);
        // The header icon acts as the back key; onKeyUp does not read the null event.
        imageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyUp(KeyEvent.KEYCODE_BACK, null);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragmentStack != null)
            fragmentStack.removeAllElements();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // With two or more fragments, pops one and shows the new top; with one or none, finishes
        // without popping.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragmentStack.size() > 1) {
                fragmentStack.pop();
                showFragment(fragmentStack.peek());
            } else {
                finish();
            }
        }
        // True for every key code, so the base class never sees a key-up event here.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(android.R.id.home == item.getItemId()){
            goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate on each resume, so the back arrow replaces whatever icon setupIcon
        // set there.
        imageIcon.setImageDrawable(AppUtils.getDrawable(this, R.drawable.ic_ab_back_dark));
    }


    /**
     * show progress diag
     */
    public void showProgressDialog() {
        // The dialog is created once and reused. A dialog already showing returns early, and a
        // finishing activity skips show. Any exception is swallowed, so a failed show leaves the
        // screen as it was.
        try {
            if (progressDialog3 !=null && progressDialog3 .isShowing())
                return;
            if (progressDialog3 == null) {
                progressDialog3 = new ProgressDialog(this);
                progressDialog3.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog3.setMessage(getString(R.string.tapatalkid_progressbar));
            }
            if(!ObJoinActivity.this.isFinishing()){
                progressDialog3.setIndeterminate(false);
                progressDialog3.setCanceledOnTouchOutside(false);
                progressDialog3.show();
            }
        } catch (Exception e) {
        }
    }
}
