/*
 * Chooses the first fragment from the intent extras, keeps it at the bottom of fragmentStack and
 * shows it in content_frame through switchToFragment. Back and the toolbar's home arrow pop the
 * top fragment, remove it and show the one under it. They fall back to the normal back only when
 * one fragment is left. The ForumMenuListener calls shown here turn a progress dialog on and off
 * around the fragments' requests.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.forum.menu.ForumMenuListener;
import app.login.connect.ForumJoinFragment;
import app.login.connect.RegisterFragment;
import app.toolbar.BaseForumActivity;

import com.melvodex.iap.R;

import java.util.Stack;

/**
 * The forum's own sign-in screen, opened by ForumLoginManager for the forum of the "melvodex_forum_id"
 * extra with the "account_info" the login flow fetched: the join fragment (sign in, and the
 * register or forgot-password screens it pushes), or, with "should_register", the register form.
 * ForumLoginManager closes it when the sign-in succeeds.
 */
public class ForumLoginActivity extends BaseForumActivity implements ForumMenuListener {
    /**
     * The top entry is the fragment on screen; every other entry stays added but hidden.
     */
    public final Stack<Fragment> fragmentStack = new Stack<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setupToolbar(findViewById(R.id.toolbar));
        // On recreation the fragment manager restores the fragments it held, so none is built or
        // added again.
        if (savedInstanceState != null) {
            return;
        }
        PrefetchAccountInfo info = (PrefetchAccountInfo) getIntent().getSerializableExtra("account_info");
        Fragment first;
        if (getIntent().getBooleanExtra("should_register", false)) {
            first = RegisterFragment.newInstance(info, forumId,
                    getIntent().getBooleanExtra("forum_login_should_sso_register", false));
        } else {
            first = new ForumJoinFragment();
            // Lets the join fragment add its own items to the toolbar's menu.
            first.setHasOptionsMenu(true);
            Bundle args = new Bundle();
            args.putInt("melvodex_forum_id", forumId);
            args.putSerializable("account_info", info);
            first.setArguments(args);
        }
        fragmentStack.push(first);
        switchToFragment(first);
    }

    /** Shows the fragment in the screen's content, hiding the one before it, which stays. */
    public void switchToFragment(Fragment fragment) {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment shown : getSupportFragmentManager().getFragments()) {
            if (shown != fragment) {
                transaction.hide(shown);
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.content_frame, fragment);
        }
        // Commits at once so that isAdded is already true on the next switch, and does not throw
        // if the state was already saved.
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // With join then register on the stack, back removes register for good and shows join
        // again; with join alone, the screen closes.
        if (fragmentStack.size() > 1) {
            getSupportFragmentManager().beginTransaction().remove(fragmentStack.pop()).commitNowAllowingStateLoss();
            switchToFragment(fragmentStack.peek());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** A request is on its way: the spinner shows. */
    @Override
    public void showMessages(String... values) {
        showProgressDialog(getString(R.string.tapatalkid_progressbar));
    }

    /** The request is answered: the spinner goes. */
    @Override
    public void onRefresh() {
        hideSpinner();
    }
}
