/*
 * Shows a forum member's profile in a stack of fragments hosted in one content frame. onCreate
 * reads the profile target from intent extras, and from an optional parcelable that overrides
 * them. It then resolves the forum from the cache or a repository load and calls initProfileView,
 * which shows the first ProfileFragment. showFragment and fragmentStack together drive back and up
 * navigation. ForumLaunchRouter gets the first chance to handle back or up before the stack is
 * popped or the activity finishes.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;

import app.toolbar.BaseForumActivity;
import app.forum.follow.ForumLaunchRouter;
import app.forum.follow.ThemeStyler;
import app.forum.tasks.NotificationRequest;
import app.account.password2.ProfileFragment;
import app.account.password2.ProfileDialogClickListener;
import app.status.LoadCallback;
import app.forum.cache.ForumCache;
import app.account.ForumRepository;
import app.account.ForumListResultCallback;
import app.tracking.PiwikTracker;
import app.util.ErrorLogger;
import app.util.StringUtils;
import app.base.BaseFragment2;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.util.OpenForumProfileBuilder.ProfileParams;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Stack;

import rx.Subscriber;

public class ProfilesActivity extends BaseForumActivity implements LoadCallback {
    public BaseFragment2 currentFragment;
    /**
     * Back history of shown fragments. Back, up and popFragment pop entries only while more than
     * one remains, so the bottom entry is removed only by the clear before finish.
     */
    public Stack<BaseFragment2> fragmentStack = new Stack();
    /**
     * These three are static, so they are shared by every instance, and each new launch overwrites
     * the values the previous profile screen set.
     */
    public static String username = null;
    public static String userId = null;
    public static String userAvatar = null;
    public boolean isApproved = true;
    public int forumId2;
    /**
     * Both come from the parcelable and are passed to ForumLaunchRouter on back and up;
     * profileType 3 with a non-empty bio also sends a feed request during onCreate.
     */
    public int profileType = 0, profileFlag = 0;
    public int pushNotificationId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ErrorLogger.log(Log.DEBUG, "postitem_openprofile", "ProfilesActivity.onCreate()");
        ThemeStyler.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame_coord);
        // With no intent the layout is set but no fragment is ever shown.
        if (getIntent() == null) {
            return;
        }
        String fromString = getIntent().getStringExtra("intent_tag_from");
        boolean canUpload = getIntent().getBooleanExtra("can_upload", false);
        ProfilesActivity.username = getIntent().getStringExtra("iconusername");
        boolean showHead = getIntent().getBooleanExtra("showhead", false);
        boolean needGetConfig = getIntent().getBooleanExtra("need_get_config", false);

        isApproved = getIntent().getBooleanExtra("is_approved", true);
        ProfilesActivity.userId = getIntent().getStringExtra("userid");
        ProfilesActivity.userAvatar = getIntent().getStringExtra("usericon");
        // When present, this parcelable's values replace the identity extras read above.
        ProfileParams profileParams = getIntent().getExtras()
                .getParcelable("forum_profile");
        if (profileParams != null) {
            ProfilesActivity.username = profileParams.userName;
            ProfilesActivity.userId = profileParams.avatarUrl;
            forumId2 = profileParams.rank;
            ProfilesActivity.userAvatar = profileParams.signature;
            profileType = profileParams.threadCount;
            profileFlag = profileParams.followerCount;
            if (profileType == 3 && StringUtils.isNotEmpty(profileParams.bio)) {
                new NotificationRequest(this).sendFeedRequest(profileParams.bio);
            }
        }
        // A missing id stays 0 as the field default, so the current forum's id is used instead.
        if (forumId2 == 0 && melvodexForum != null) {
            forumId2 = melvodexForum.getId();
        }

        // A null or empty id becomes "0", so initProfileView always passes a non-empty userId to
        // the fragment.
        if (ProfilesActivity.userId == null
                || ProfilesActivity.userId.equals("")) {
            ProfilesActivity.userId = "0";
        }

        if (getIntent().hasExtra("push_notification_id")) {
            pushNotificationId = getIntent().getIntExtra("push_notification_id", 0);
        }

        // Cancels the notification this screen was opened from, if its id was passed.
        if (pushNotificationId != 0) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(pushNotificationId);
        }
        // Without a forum the view is built only once one is found; a null result from the cache
        // or the load leaves the screen empty.
        if (melvodexForum == null) {
            ForumRepository repository = new ForumRepository(this);
            String forumIdString = String.valueOf(forumId2);
            ForumRepository.ForumResultMarker callback = new ForumRepository.ForumResultMarker() {
                @Override
                public void onForumResult(MelvodexForum ttgetForum) {
                    if (ttgetForum != null) {
                        melvodexForum = ttgetForum;
                        initProfileView();
                    }
                }
            };
            // use the cached forum if there is one, otherwise request it
            MelvodexForum cachedForum = ForumCache.InstanceHolder.INSTANCE.getForumByIdString(forumIdString);
            // On a cache hit the callback runs at once, so initProfileView completes before
            // onCreate returns.
            if (cachedForum != null) {
                callback.onForumResult(cachedForum);
            } else {
                new ForumRepository(repository.context).loadForum(forumIdString,
                        new ForumListResultCallback(repository, callback));
            }
        } else {
            initProfileView();
        }

        // Records a profile view; every subscriber callback is empty, so results and errors are
        // ignored.
        PiwikTracker.getInstance().trackAction(this, forumStatus, "view profile")
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String s) {
                    }
                });
    }


    /**
     * Needs forumId2, username, userId, userAvatar and isApproved to be set first, because they
     * are copied into the fragment arguments here.
     */
    public final void initProfileView() {
        setupToolbar(findViewById(R.id.toolbar));
        Bundle bundle = new Bundle();
        ProfileFragment fragment = new ProfileFragment();
        bundle.putInt("melvodex_forum_id", forumId2);
        bundle.putString("username", username);
        bundle.putString("userId", userId);
        bundle.putString("avatar_url", userAvatar);
        bundle.putBoolean("is_approved", isApproved);
        fragment.setArguments(bundle);
        showFragment(fragment);


        // The status dialog appears only when the profile shown is the logged-in user's own, as
        // recorded in forumStatus.
        if (!StringUtils.isEmptyString(userId) &&
                forumStatus != null && userId.equals(forumStatus.getUserId())) {

            if ("banned".equals(forumStatus.getUserType())
                    || "unapproved".equals(forumStatus.getUserType())
                    || "inactive".equals(forumStatus.getUserType())
                    || "validating".equals(forumStatus.getUserType())) {
                // One of the four strings always replaces this empty default, because the
                // enclosing check admits only these four user types.
                String message = "";
                if ("banned".equals(forumStatus.getUserType())) {
                    message = this.getString(R.string.forum_account_status_banned);
                } else if ("unapproved".equals(forumStatus.getUserType())) {
                    message = this.getString(R.string.forum_account_status_unapproved);
                } else if ("inactive".equals(forumStatus.getUserType())) {
                    message = this.getString(R.string.forum_account_status_inactive);
                } else if ("validating".equals(forumStatus.getUserType())) {
                    message = this.getString(R.string.forum_account_status_validating);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.account_status);
                builder.setMessage(message);
                // The dialog has only a negative button, handled by ProfileDialogClickListener.
                builder.setNegativeButton(getString(R.string.loginerrordialog_yes), new ProfileDialogClickListener(this));
                builder.create().show();

            }

        }
    }


    /**
     * Shows the fragment beneath the top one; with one or no entries it does nothing.
     */
    public void popFragment() {
        if (fragmentStack.size() > 1) {
            fragmentStack.pop();
            BaseFragment2 fragment2 = fragmentStack.peek();
            showFragment(fragment2);
        }
    }

    /**
     * Each fragment is looked up by its tag, so a fragment already added is re-shown instead of
     * added again and is pushed onto fragmentStack only on first add.
     */
    public void showFragment(BaseFragment2 fragment) {

        ErrorLogger.log(Log.DEBUG, "postitem_openprofile", "ProfilesActivity.showFragment()");
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // fragments are tagged with their hash code
        if (currentFragment == null) {
            // First fragment: nothing to hide yet.
            fragmentTransaction.add(R.id.content_frame, fragment,
                    String.valueOf(fragment.hashCode()));
            fragmentStack.add(fragment);
        } else if (getSupportFragmentManager().findFragmentByTag(String.valueOf(fragment.hashCode())) == null) {
            // New fragment on top of a visible one: it is added, the current one is hidden and it
            // is pushed.
            fragmentTransaction.add(R.id.content_frame, fragment,
                    String.valueOf(fragment.hashCode()));
            fragmentTransaction.hide(currentFragment);
            fragmentTransaction.show(fragment);
            fragmentStack.add(fragment);
        } else {
            // Already in the manager, for example after a pop: only the visibility changes, and
            // the stack is left as it is.
            fragmentTransaction.hide(currentFragment);
            fragmentTransaction.show(fragment);

        }
        currentFragment = fragment;
        fragmentTransaction.commit();

    }



    /**
     * showProgressDialog, onSubmit and onCancel satisfy LoadCallback and do nothing here.
     */
    @Override
    public void showProgressDialog(String errorMessage) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go on to whichever fragment is currently visible.
        currentFragment.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onSubmit() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onResume() {
        ErrorLogger.log(Log.DEBUG, "postitem_openprofile", "ProfilesActivity.onResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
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
    public void finish() {
        ErrorLogger.log(Log.DEBUG, "postitem_openprofile", "ProfilesActivity.finish()");
        super.finish();
    }

    @Override
    public ForumStatus getForumStatus() {
        return forumStatus;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ErrorLogger.log(Log.DEBUG, "postitem_openprofile",
                    "ProfilesActivity.onKeyDown.KEYCODE_BACK()");
            // If the router handles the key, the fragment stack is left untouched.
            if (new ForumLaunchRouter(this, melvodexForum, profileType, profileFlag).route()) {
                return false;
            }
            // Pops to the previous fragment; with one entry left the stack is cleared and the
            // activity closes.
            if (fragmentStack.size() > 1) {
                fragmentStack.pop();
                BaseFragment2 fragment2 = fragmentStack.peek();
                showFragment(fragment2);
            } else {
                fragmentStack.clear();
                finish();
            }
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button follows the same steps as the back key.
        if (item.getItemId() == android.R.id.home) {
            ErrorLogger.log(Log.DEBUG, "postitem_openprofile", "ProfilesActivity.onOptionsItemSelected.home()");
            if (new ForumLaunchRouter(this, melvodexForum, profileType, profileFlag).route()) {
                return false;
            }
            if (fragmentStack.size() > 1) {
                fragmentStack.pop();
                BaseFragment2 fragment2 = fragmentStack.peek();
                showFragment(fragment2);
            } else {
                fragmentStack.clear();
                finish();
            }
        }
        return false;
    }

}
