/*
 * Lets the user find contacts to invite by email (tab 0) or people already on the service to
 * follow (tab 1). onCreate gathers the user's name and email from the session and from Google
 * accounts, creates the two EmailInviteFragment pages, and wires two 500 ms debounced Rx
 * pipelines. Search keywords go through EmailKeywordMapper and EmailListMapper on the io scheduler
 * to EmailPageUpdater, and filter input goes through EmailFilter to EmailPageRefresher.
 * updateFragmentData pushes results into a page and then calls updateInviteSnackbar. That decides
 * whether the indefinite snackbar is shown; its InviteClickListener acts on every listed user of
 * the visible tab at once.
 */
package com.syledor.tapatalkpro.directory.email_invate;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.forum.cache.AppUtils;
import app.status.UserSession;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.forum.tasks.FollowUserAction;
import app.emailinvite.EmailFilter;
import app.emailinvite.EmailInviteFragment;
import app.emailinvite.EmailKeywordMapper;
import app.emailinvite.EmailListMapper;
import app.emailinvite.EmailPageChangeListener;
import app.emailinvite.EmailPageRefresher;
import app.emailinvite.EmailPageUpdater;
import app.emailinvite.EmailSearchListener;
import app.emailinvite.EmailTabSelectListener;
import app.emailinvite.InviteSender;
import app.emailinvite.PersonAdapter;
import app.forum.follow.ThemeStyler;
import app.toolbar.BaseToolbarActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.material.tabs.TabLayout;
import com.melvodex.base.model.UserBean;
import com.melvodex.iap.R;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class EmailContactActivity extends BaseToolbarActivity {

    public static final int DEFAULT_TAB_INDEX = 0;
    public  boolean                 hasLoaded    = false;
    /**
     * Index 0 is the invite page and index 1 the on-service page; TabPagerAdapter serves these
     * same instances, so index and tab position match.
     */
    public  EmailInviteFragment[]   contactFragments;
    public  InviteSender            inviteHelper;
    /**
     * A keyword reaches the search pipeline only after 500 ms pass with no newer value, per the
     * debounce in onCreate.
     */
    public  PublishSubject<String>  searchEmailKeyword;
    public  PublishSubject<String>  filterEmail;
    /**
     * Maps an email to a display name, seeded with the session user and then each Google account
     * on the device.
     */
    public  HashMap<String, String> accountNames;
    public  SearchView              searchView;
    public  String                  searchKeyword;
    public  ViewPager           viewPager;
    public  TabLayout           tabLayout;
    public  Toolbar             toolbarActionBar;
    public  CoordinatorLayout   parentLayout;
    public  Snackbar            inviteSnackbar;
    public  String              currentUserName;
    public  String              currentUserEmail;
    public  List<UserBean>      contactsCache;
    public  List<UserBean>      followedUsers;
    public  Set<String>         emailCache;

    // Keeps only the users whose email is not in the activity's email cache
    public static List excludeCachedEmails(EmailContactActivity activity, List list) {
        // Example: with emailCache holding a@x, users with emails a@x and b@x give a new list with
        // only the b@x user; the input list is left unchanged.
        List<UserBean> result = new ArrayList<>();
        for (UserBean bean : (List<UserBean>) list) {
            if (!activity.emailCache.contains(bean.getEmail())) {
                result.add(bean);
            }
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeStyler.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(com.syledor.tapatalkpro.activity.R.layout.layout_viewpager_activity);
        toolbarActionBar = findViewById(kin.ecosystem.core.R.id.toolbar);
        setupToolbar(toolbarActionBar);
        parentLayout = findViewById(R.id.coordinator);
        viewPager = findViewById(com.syledor.tapatalkpro.activity.R.id.viewpager);
        tabLayout = findViewById(com.syledor.tapatalkpro.activity.R.id.tablayout);
        toolbarActionBar = findViewById(kin.ecosystem.core.R.id.toolbar);
        // The cast requires the toolbar's parent to be an AppBarLayout. SCROLL plus ENTER_ALWAYS
        // makes the toolbar scroll away with content and come back as soon as scrolling reverses.
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbarActionBar.getLayoutParams();
        layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        toolbarActionBar.setLayoutParams(layoutParams);

        currentUserName = UserSession.getInstance().getUserName();
        currentUserEmail = UserSession.getInstance().getUserEmail();

        accountNames = new HashMap<>();
        // Session values come first; the account loop below only fills the current name or email
        // when they are empty.
        String userEmail = UserSession.getInstance().getUserEmail();
        if (!StringUtils.isEmpty(userEmail)) {
            accountNames.put(userEmail, UserSession.getInstance().getUserName());
        }

        // Without GET_ACCOUNTS permission, the map keeps only the session entry, and the current
        // name and email stay as the session gave them.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            AccountManager am = AccountManager.get(this);
            Account[] accounts = am.getAccountsByType("com.google");
            if (accounts.length > 0) {
                for (int i = 0; i < accounts.length; i++) {
                    Account account = accounts[i];
                    String name = "";
                    String email = account.name;
                    if (null != email) {
                        // Queries contact email rows whose data equals the account name. When
                        // several rows match, the loop keeps the last row's display_name; with
                        // none, the name stays empty.
                        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Email.DATA + " = ?", new String[]{email}, null);
                        if (null != cursor) {
                            while (cursor.moveToNext()) {
                                name = cursor.getString(cursor.getColumnIndex("display_name"));
                            }
                            cursor.close();
                        }
                    }
                    // An account whose name is null is still stored, under a null key with an
                    // empty name.
                    accountNames.put(email, name);
                    // Only the first account can fill a missing user name or email; later accounts
                    // only add map entries.
                    if (i == 0 && StringUtils.isEmpty(currentUserName)) {
                        currentUserName = name;
                    }

                    if (i == 0 && StringUtils.isEmpty(currentUserEmail)) {
                        currentUserEmail = account.name;
                    }

                }
            }


        }

        inviteHelper = new InviteSender(this);

        contactFragments = new EmailInviteFragment[2];
        int defaultType = EmailInviteFragment.DEFAULT_TYPE;
        // Fragment 0 gets type 1 and fragment 1 gets type 0, each with the resolved user name and
        // email.
        contactFragments[0] = EmailInviteFragment.newInstance(1, currentUserName, currentUserEmail);
        contactFragments[1] = EmailInviteFragment.newInstance(0, currentUserName, currentUserEmail);
        contactsCache = new ArrayList<>();
        followedUsers = new ArrayList<>();
        emailCache = new HashSet<>();

        searchEmailKeyword = PublishSubject.create();
        filterEmail = PublishSubject.create();
        // The keyword is turned into a result stream on the io scheduler, mapped to a list there,
        // then handed to EmailPageUpdater on the main thread.
        searchEmailKeyword.debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .flatMap(new EmailKeywordMapper(this))
                .map(new EmailListMapper(this))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new EmailPageUpdater(this));

        // Unlike the search pipeline, EmailFilter runs on the debounce's own scheduler (RxJava's
        // computation scheduler by default), and only the refresh moves to the main thread.
        filterEmail.debounce(500, TimeUnit.MILLISECONDS)
                .map(new EmailFilter(this))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new EmailPageRefresher(this));

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.find_friends));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The offscreen limit equals the page count, so both pages stay alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(contactFragments.length);
        viewPager.addOnPageChangeListener(new EmailPageChangeListener(this));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        EmailTabSelectListener tabSelectListener = new EmailTabSelectListener(this);
        tabLayout.addOnTabSelectedListener(tabSelectListener);
        // Built once with a count of 0 and LENGTH_INDEFINITE, so it stays until
        // dismissInviteSnackbar hides it; updateInviteSnackbar rewrites its text in place before
        // showing it.
        inviteSnackbar = Snackbar.make(parentLayout, getString(R.string.people_contacts, String.valueOf(0)), BaseTransientBottomBar.LENGTH_INDEFINITE);
        inviteSnackbar.setAction(getString(R.string.invite_all_ask).toUpperCase(), new InviteClickListener());
    }

    public final void updateInviteSnackbar(int position) {
        if (inviteSnackbar == null) {
            return;
        }
        // While a search keyword is set, the snackbar is hidden on both tabs.
        if (!StringUtils.isEmpty(searchKeyword)) {
            dismissInviteSnackbar();
            return;
        }
        int size = 0;
        // On tab 1 this branch only dismisses or leaves the snackbar as it is. An all-followed
        // list, a null adapter (size 0) or more than one user dismisses it, while exactly one user
        // leaves it unchanged. Positions other than 0 and 1 do nothing.
        if (position == 1) {
            if (contactFragments[1].allFollowed()) {
                dismissInviteSnackbar();
                return;
            }
            size = contactFragments[1].adapter == null ? 0 : contactFragments[1].adapter.users.size();
            if (size != 1) {
                if (size > 1) {
                    dismissInviteSnackbar();
                } else {
                    dismissInviteSnackbar();
                }
            }
        } else if (position == 0) {
            if (contactFragments[0].allFollowed()) {
                dismissInviteSnackbar();
                return;
            }
            size = contactFragments[0].adapter == null ? 0 : contactFragments[0].adapter.users.size();
            // Example: with 3 users the text becomes people_contacts filled with "3", the action
            // listener is reset, and the snackbar is shown if it is hidden.
            if (size > 0) {
                BaseTransientBottomBar showSnackbar = inviteSnackbar;
                String text = getString(R.string.people_contacts, String.valueOf(size));
                ((SnackbarContentLayout) ((android.view.ViewGroup) showSnackbar.getView()).getChildAt(0)).getMessageView().setText(text);
                inviteSnackbar.setAction(getString(R.string.invite_all_ask).toUpperCase(), new InviteClickListener());
                if (!inviteSnackbar.isShown()) {
                    inviteSnackbar.show();
                }
            } else {
                dismissInviteSnackbar();
            }
        }

    }

    public final void dismissInviteSnackbar() {
        if (null != inviteSnackbar && inviteSnackbar.isShown()) {
            inviteSnackbar.dismiss();
        }
    }

    public class InviteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Acts on whichever tab is visible when the action is tapped.
            int position = viewPager.getCurrentItem();
            String joined = "";
            boolean first = true;

            if (position == 1) {
                PersonAdapter adapter = contactFragments[position].adapter;
                if (adapter != null) {
                    // The adapter is marked all-followed and redrawn before any request is sent,
                    // whatever the request's outcome.
                    adapter.allFollowed = true;
                    adapter.notifyDataSetChanged();
                }

                EmailInviteFragment fragment = contactFragments[1];
                FollowUserAction followUserAction = fragment.emailSearcher;
                if (followUserAction != null) {
                    // Joins the auids of users not yet followed with commas. For example, A (5,
                    // following), B (7) and C (9) give "7,9". If every user is followed, the empty
                    // string is still passed to followUsers2.
                    List<UserBean> users = fragment.adapter.users;
                    if (!AppUtils.isEmptyList(users)) {
                        StringBuilder builder = new StringBuilder("");
                        for (UserBean bean : users) {
                            if (bean.isFollowing()) {
                                continue;
                            }
                            if (first) {
                                first = false;
                            } else {
                                builder.append(",");
                            }
                            builder.append(bean.getAuid());
                        }
                        joined = builder.toString();
                    }
                    followUserAction.followUsers2(joined, null);
                }
            } else if (position == 0) {
                PersonAdapter adapter = contactFragments[position].adapter;
                if (adapter != null) {
                    adapter.allFollowed = true;
                    adapter.notifyDataSetChanged();
                }

                EmailInviteFragment fragment = contactFragments[0];
                InviteSender inviteSender = fragment.inviteSender;
                if (inviteSender != null) {
                    List<UserBean> users = fragment.adapter.users;
                    // Every user with a non-empty email is joined with commas, whether followed or
                    // not; the sender name and email come from the fragment.
                    if (!AppUtils.isEmptyList(users)) {
                        StringBuilder builder = new StringBuilder("");
                        for (UserBean bean : users) {
                            if (!StringUtils.isEmpty(bean.getEmail())) {
                                if (first) {
                                    first = false;
                                } else {
                                    builder.append(",");
                                }
                                builder.append(bean.getEmail());
                            }
                        }
                        joined = builder.toString();
                    }
                    inviteSender.sendInvite(joined, fragment.senderUsername, fragment.senderEmail);
                }
                // Shown on every tap on tab 0, whether or not the fragment had an inviteSender.
                ToastUtils.showToastSafe(EmailContactActivity.this, getString(R.string.sending_email_to_friends));
            }
        }
    }

    /**
     * Pushes results into one page: it hides loading, sets the current keyword and users, then
     * shows the empty-search view or hides the no-data view. Last, it refreshes the snackbar for
     * the visible tab. Any exception is printed and swallowed, so a failure partway leaves the
     * page partly updated.
     */
    public final void updateFragmentData(EmailInviteFragment fragment, List<UserBean> users) {
        if (fragment == null) {
            return;
        }
        try {
            fragment.hideLoading();
            fragment.setKeyword(searchKeyword);
            fragment.setUsers(users);
            if (AppUtils.isEmptyList(users)) {
                fragment.showSearchEmpty();
            } else {
                fragment.hideNoData();
            }

            updateInviteSnackbar(viewPager.getCurrentItem());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After any returning activity, whatever its request or result code, tab 1 is refilled
        // from followedUsers.
        if (contactFragments.length == 2 && contactFragments[1] != null) {
            updateFragmentData(contactFragments[1], followedUsers);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This runs each time the menu is prepared, so group 0 is cleared before the search menu
        // is inflated again.
        menu.removeGroup(0);
        getMenuInflater().inflate(com.syledor.tapatalkpro.activity.R.menu.searchview_in_actionbar, menu);
        MenuItem searchItem = menu.findItem(com.syledor.tapatalkpro.activity.R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        // An unlimited max width lets the expanded search field span the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        if (searchView != null) {
            searchView.setOnQueryTextListener(new EmailSearchListener(this));
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Serves the fixed fragments in contactFragments. Positions 1 and 0 get titles from string
     * resources, and any other position falls back to the default title.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return contactFragments[position];
        }

        @Override
        public int getCount() {
            return contactFragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 1) {
                return getString(R.string.friends_on_tk);
            } else if (position == 0) {
                return getString(R.string.friends_to_invite);
            }

            return super.getPageTitle(position);
        }
    }


}
