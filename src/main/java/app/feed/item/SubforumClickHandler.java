/*
 * Opens a subforum chosen from a list, prompting for a password first when the subforum is
 * protected and not yet unlocked. Unlock state comes from the ProtectedForumCache entry for this
 * forum url and user, which LoginResponseListener writes. The prompt's submit goes through
 * LoginClickListener and loginHelper, and a successful reply comes back to openSubforumActivity.
 * Unlocked or unprotected leaf subforums with a url are resolved as links; the rest open in-app by
 * host activity type. The optional listener is told to finish on cancel, on a failed login
 * request, or after a link is handled.
 */
package app.feed.item;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.cache.dir.ForumCookieStore;
import app.forum.cache.AppUtils;
import app.forum.follow.ActivityUtils;
import app.forum.link.ForumLinkHelper;
import app.forum.nav.LinkResolver;
import app.model.RedirectBean;
import app.toolbar.BaseToolbarActivity;
import app.util.StringUtils;
import app.util.SubforumUtils;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.cache.ProtectedForumCache;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;

import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SubforumClickHandler {
    public BaseToolbarActivity activity;
    public ForumStatus forumStatus;
    /**
     * Created once per handler; LoginClickListener checks it for null before sending.
     */
    public ForumLoginEngine loginHelper;
    /**
     * Optional; while null, cancel, login failure and link handling notify nothing.
     */
    public SubforumListener listener;

    public SubforumClickHandler(BaseToolbarActivity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.loginHelper = new ForumLoginEngine(forumStatus, activity); // 提供 Context 来实例化 login helper
    }

    public void openSubforum(final Subforum subforum) {
        // A null subforum is ignored.
        if (subforum == null) return;

        Boolean isLogin = false;
        if (subforum.isProtected()) {
            // A protected subforum counts as unlocked only if its id is a key in the cached
            // protects map.
            String detailId = subforum.getSubforumId();
            try {
                String keyId = ForumCookieStore.getCacheKey(activity, forumStatus.getUrl(),forumStatus.melvodexForum.getUserNameOrDisplayName());
                if (ForumCookieStore.exists(keyId)){
                    ProtectedForumCache cache = ProtectedForumCache.getForumSessionProtected(keyId);
                    if (cache != null && cache.protects != null && cache.protects.containsKey(detailId)){
                        isLogin = true;
                    }
                    // Any entry found is re-saved with the current write time, whether or not it
                    // unlocks this subforum.
                    try {
                        cache.writeTime = System.currentTimeMillis();
                        ForumCookieStore.save(keyId, cache);
                    }catch (Exception e){}
                }
            }catch (Exception e){}
        }
        // Any cache error above leaves isLogin false, so the subforum then asks for the password.
        boolean needLogin = subforum.isProtected() && !isLogin;
        if (needLogin) {
            // No dialog is shown for an activity that is already finishing.
            if (activity.isFinishing()) {
                return;
            }
            final LinearLayout ll = (LinearLayout) LayoutInflater.from(activity).inflate(
                    R.layout.loginforum, null);
            // The password field must be the first child of the loginforum layout.
            final EditText input = (EditText) ll.getChildAt(0);
            // Not cancelable, so back or an outside tap won't close it; only submit or cancel
            // does.
            AlertDialog alert = new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(com.melvodex.iap.R.string.login_forum_title))
                    .setView(ll)
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(com.melvodex.iap.R.string.submit),
                            new LoginClickListener(this, input, subforum))
                    .setNegativeButton(activity.getString(com.melvodex.iap.R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (listener != null) {
                                        listener.finishActivity();
                                    }
                                    // Cancel also asks the host to finish, because the protected
                                    // subforum cannot be shown without a login.
                                    AppUtils.hideKeyboardView(activity, input);
                                }
                            }).create();
            alert.show();

            // The soft keyboard is requested 200 ms after show() so the dialog's field exists on
            // screen first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showSoftInput2(activity, input);
                }
            }, 200);
        } else {
            // Children are read from the local database by forum id and subforum id.
            final List<Subforum> subs = TkForumDaoCore.getSubforumDao().fetchChildData(
                    forumStatus.getForumId(), subforum.getSubforumId());
            // A leaf with a url always ends in openSubforumRemote through the branches below. A
            // subforum with cached children, or one with no url, opens in-app.
            if (AppUtils.isEmpty(subs) && !StringUtils.isEmptyString(subforum.getUrl())) {
                HashMap<String, String> map = AppUtils.parseUrlIds(subforum.getUrl());
                String url = forumStatus.getUrl().replace("www.", "").replace("http://", "");

                if (subforum.getUrl().contains(url) && map.containsKey("fid")) {
                    if (map.containsKey("fid")) {
                        openSubforumRemote(subforum);
                    } else {
                        openSubforumActivity(subforum);
                    }
                } else {
                    openSubforumRemote(subforum);
                }
            } else {
                openSubforumActivity(subforum);
            }
        }
    }

    /**
     * Routes by host type. The sliding menu starts SubForumActivity or runs lite-mode handling, an
     * open SubForumActivity switches in place, and search starts a new SubForumActivity. Any other
     * host does nothing.
     */
    public void openSubforumActivity(Subforum subforum) {
        if (activity instanceof SlidingMenuActivity) {
            if (forumStatus.isLiteMode()) {
                ((SlidingMenuActivity) activity).handleLiteMode();
            } else {
                Intent intent = new Intent(activity, SubForumActivity.class);
                // The new screen receives the forum's id and the subforum object as extras.
                intent.putExtra("melvodex_forum_id", forumStatus.getId());
                intent.putExtra("subforum", subforum);
                activity.startActivity(intent);
                AppUtils.overridePendingAnimation(activity);
            }
        } else if (activity instanceof SubForumActivity) {
            SubForumActivity cast = ((SubForumActivity) activity);
            cast.switchSubforum(subforum.getSubforumId(), false);
        } else if (activity instanceof ForumSearchActivity) {
            ForumSearchActivity v = (ForumSearchActivity) activity;
            SubForumActivity.start(activity, v.melvodexForum, subforum);
        }
    }

    /**
     * Resolves the url on the io scheduler and handles the result on the main thread.
     * bindToLifecycle ties the subscription to the activity's lifecycle.
     */
    public void openSubforumRemote(Subforum subforum) {
        try {
            final String url = subforum.getUrl();
            LinkResolver.resolveOptional(activity, url, true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.bindToLifecycle())
                    .subscribe(new Subscriber<RedirectBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // If resolution fails, the raw url is opened instead and the host
                            // finished; errors from that fallback are swallowed.
                            try {
                                SubforumUtils.openUrl(activity, url);
                                if (listener != null) {
                                    listener.finishActivity();
                                }
                            } catch (Exception ex) {
                            }
                        }

                        @Override
                        public void onNext(RedirectBean o) {
                            o.toString();
                            // A resolved link is handled as a notification action, and then the
                            // host is asked to finish.
                            ForumLinkHelper.handleNotificationAction(activity, o);
                            if (listener != null) {
                                listener.finishActivity();
                            }
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while setting up the chain land here; they fall back to
            // in-app opening.
            openSubforumActivity(subforum);
        }
    }

    /**
     * finishActivity follows cancel, a failed login request or a handled link; onLoginFailed
     * follows a rejected password.
     */
    public interface SubforumListener {
        void finishActivity();

        void onLoginFailed();
    }

}
