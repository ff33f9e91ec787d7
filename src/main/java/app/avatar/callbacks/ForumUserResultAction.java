/*
 * Handles a successful user-info result for the avatar presenter. It may broadcast the new avatar
 * URL as an app event, then closes the presenter's progress dialog, and finally hands the result
 * to the view if one is attached. The event is posted only when the app-wide isByo flag is set and
 * the returned user exists and has a non-empty icon URL.
 */
package app.avatar.callbacks;

import com.syledor.tapatalkpro.MelvodexApp;
import app.forum.cache.AppUtils;
import app.account.AccountRepository;
import app.util.ExtraBundle;
import app.util.ProgressHelper;
import app.util.StringUtils;
import app.avatar.view.AvatarView;

import com.melvodex.base.model.ForumUser;

import rx.functions.Action1;

public final class ForumUserResultAction implements Action1 {
    public final AvatarUploadPresenter owner;

    @Override // rx.functions.Action1
    public final void call(Object t) {
        AvatarUploadPresenter myProfileImagePresenter = this.owner;
        AccountRepository.UserInfoResult userInfoResult = (AccountRepository.UserInfoResult) t;
        ForumUser forumUser = userInfoResult.user;
        // All three checks must pass. A null user or an empty icon URL skips the event but still
        // closes the dialog and updates the view.
        if (MelvodexApp.instance.isByo && forumUser != null && StringUtils.isNotEmpty(forumUser.getIconUrl())) {
            String forumId = myProfileImagePresenter.forumStatus.getForumId();
            String iconUrl = forumUser.getIconUrl();
            // Listeners of the update_forum_avatar event read the forum id and icon URL under the
            // two keys set below.
            ExtraBundle extraBundle = new ExtraBundle("update_forum_avatar");
            extraBundle.getExtras().put("melvodex_forumid", forumId);
            extraBundle.getExtras().put("forum_profile_avatar", iconUrl);
            AppUtils.postEvent(extraBundle);
        }
        ProgressHelper progressHelper = myProfileImagePresenter.progressHelper;
        if (progressHelper != null) {
            // Any exception from dismiss is swallowed, so the view below still receives the
            // result.
            try {
                progressHelper.dialog.dismiss();
            } catch (Exception e) {
                // ignore dismiss failures
            }
        }
        // getView can return null when no view is attached, and then the result is not shown.
        AvatarView avatarView = myProfileImagePresenter.getView();
        if (avatarView != null) {
            avatarView.showResult(userInfoResult);
        }
    }

    public ForumUserResultAction(AvatarUploadPresenter myProfileImagePresenter) {
        this.owner = myProfileImagePresenter;
    }
}
