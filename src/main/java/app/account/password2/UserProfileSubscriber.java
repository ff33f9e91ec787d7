/*
 * Takes the result of a profile lookup and fills the ProfileFragment with it. On success it fills
 * in the user id and name, prompts for account approval when needed, adds last-activity and
 * registration rows to the user's custom fields, and loads the adapter with the user followed by
 * those fields. On failure it adds one error item instead. In both cases it then starts a
 * follow-status check on an IO thread, whose result UserBeanSubscriber handles on the main thread.
 */
package app.account.password2;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.melvodex.base.model.ForumUser;
import com.melvodex.base.model.UserBean;
import com.melvodex.iap.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.account.AccountRepository.UserInfoResult;
import app.feed.card.FeedForumItem;
import app.forum.cache.AppUtils;
import app.user.follow.FollowCheckAction;
import app.user.follow.FollowContext;
import app.util.StringUtils;
import app.util.ValueConverter;

public class UserProfileSubscriber extends Subscriber<Object> {
    public final ProfileFragment profileFragment;

    public UserProfileSubscriber(ProfileFragment profileFragment) {
        super();
        this.profileFragment = profileFragment;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Object result) {
        UserInfoResult userInfoResult = (UserInfoResult) result;
        if (userInfoResult.success) {
            ForumUser user = ((UserInfoResult) result).user;
            if (StringUtils.isNotEmpty(user.getId())) {
                // The server's id only replaces the fragment's userId when that is empty or "0",
                // so a known id is never overwritten.
                if (StringUtils.isEmptyString(profileFragment.userId) || "0".equalsIgnoreCase(profileFragment.userId)) {
                    profileFragment.userId = user.getId();
                    if (!StringUtils.isEmptyString(profileFragment.userId) && profileFragment.forumStatus != null) {
                        // Marks the profile as the viewer's own when the filled-in id matches the
                        // logged-in forum user id.
                        if (profileFragment.userId.equals(String.valueOf(profileFragment.forumStatus.getUserId()))) {
                            profileFragment.isOwnProfile = true;
                        }
                    }
                }
            }
            // When the server sends neither name nor avatar, the values the fragment was opened
            // with are used; otherwise the title changes only if the name differs, ignoring case.
            if (StringUtils.isEmptyString(user.getName()) && StringUtils.isEmptyString(user.getIconUrl())) {
                user.setName(profileFragment.username);
                user.setIconUrl(profileFragment.avatarUrl);
            } else if (StringUtils.isEmptyString(profileFragment.username) || !profileFragment.username.equalsIgnoreCase(user.getName())) {
                profileFragment.setActionBarTitle(user.getName());
            }
            profileFragment.forumUser = user;
            //do showing user info.
            profileFragment.loadingView.setVisibility(View.GONE);
            profileFragment.activity.invalidateOptionsMenu();
            // An unapproved account gets a dialog whose positive button runs
            // ApproveAccountListener for this fragment.
            if (!profileFragment.isApproved) {
                AlertDialog.Builder builder = new AlertDialog.Builder(profileFragment.activity);
                builder.setTitle(R.string.approve_account);
                builder.setMessage(profileFragment.activity.getString(R.string.approve_msg, profileFragment.forumUser.getName()));
                builder.setPositiveButton(R.string.ForumMenuAdapter_topic_menu_approve, new ApproveAccountListener(profileFragment));
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            }
            if (profileFragment.forumUser.getLastActivity() != null) {
                HashMap<String, String> lastAct = new HashMap<>();
                lastAct.put("name", profileFragment.activity.getString(R.string.last_activity));
                SimpleDateFormat df = new SimpleDateFormat("yyyy MM dd");

                Date date = new Date(0);
                // The dates are compared as "yyyy MM dd" strings, which sort like the dates they
                // hold, so the row is added only when the last activity falls on a later day than
                // the epoch formatted in the default time zone.
                boolean before = df.format(profileFragment.forumUser.getLastActivity()).compareTo(df.format(date)) > 0;
                if (before) {
                    lastAct.put("value", df.format(profileFragment.forumUser.getLastActivity()));
                    // Inserted at index 0, so when a registration row follows it takes index 0 and
                    // this row moves to second.
                    profileFragment.forumUser.getCustomField().add(0, lastAct);
                }
            }
            if (profileFragment.forumUser.getRegTime() != null) {
                HashMap<String, String> regTime = new HashMap<>();
                SimpleDateFormat df = new SimpleDateFormat("yyyy MMM dd");

                regTime.put("name", profileFragment.activity.getString(R.string.member_since));
                regTime.put("value", df.format(profileFragment.forumUser.getRegTime()));
                profileFragment.forumUser.getCustomField().add(0, regTime);
            }
            // The user goes in first so that inserting at index 1 below is valid; each field
            // inserted at 1 reverses their order, so fields A, B, C give user, C, B, A and the
            // member-since row, first among the fields, shows last.
            profileFragment.adapter.getItems().add(profileFragment.forumUser);
            if (!AppUtils.isEmpty(profileFragment.forumUser.getCustomField())) {
                for (HashMap<String, String> item : profileFragment.forumUser.getCustomField()) {
                    profileFragment.adapter.getItems().add(1, item);
                }
            }
            if (!profileFragment.adapter.getItems().contains(profileFragment.forumUser)) {
                profileFragment.loadingView.setVisibility(View.GONE);
                profileFragment.adapter.user = profileFragment.user;
                profileFragment.adapter.notifyItemChanged(0);
            }
            // The placeholder string is added only when the user has no custom fields and only if
            // it is not already present.
            if (!profileFragment.adapter.getItems().contains("profile_no_additional")) {
                ForumUser forumUser = profileFragment.forumUser;
                if (forumUser != null && AppUtils.isEmpty(forumUser.getCustomField())) {
                    profileFragment.adapter.getItems().add("profile_no_additional");
                }
            }
            // Once the list holds the user, the placeholder and at least one more item, the
            // placeholder is removed again.
            if (profileFragment.adapter.getItems().contains("profile_no_additional") && profileFragment.adapter.getItems().size() >= 3) {
                profileFragment.adapter.getItems().remove("profile_no_additional");
            }
            profileFragment.adapter.notifyDataSetChanged();
        } else {
            profileFragment.loadingView.setVisibility(View.GONE);
            profileFragment.adapter.getItems().add(new FeedForumItem("forum_search_user", userInfoResult.resultReason, userInfoResult.errorMessage, userInfoResult.resultUrl));
            profileFragment.adapter.notifyDataSetChanged();
        }
        // load the follow information of this user
        UserBean bean = new UserBean();
        // Runs after both branches, so follow state is checked even when the profile lookup
        // failed.
        bean.setFid(profileFragment.forumStatus.getId());
        bean.setForumUsername(profileFragment.username);
        bean.setFuid(ValueConverter.toInt(profileFragment.userId));
        FollowContext followContext = new FollowContext(profileFragment.activity);
        // A logged-out viewer is passed on as a null current user id.
        String currentUserId = profileFragment.forumStatus.isLogin() ? profileFragment.forumStatus.getUserId() : null;
        // The check runs on the IO scheduler with buffered backpressure and reports on the main
        // thread, and bindToLifecycle stops delivery once the fragment's lifecycle ends.
        Observable.create(new FollowCheckAction(followContext, bean, currentUserId), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(profileFragment.bindToLifecycle())
                .subscribe(new UserBeanSubscriber(profileFragment));
    }
}
