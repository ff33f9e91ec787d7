/*
 * Handles the result of the create-group request. A null response or a stream error goes to
 * finishCreateGroup. A response whose success flag is false shows its message in a toast. A
 * successful one is parsed into a forum, which is stored, opened and pinned, and the rest of the
 * app is told that the forum list changed.
 */
package app.creategroup.ui;

import android.os.Bundle;
import android.widget.Toast;

import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.forum.follow.ForumHelper;
import app.forum.link.ForumCacheManager;
import app.forum.parse.ForumJsonParser;
import app.network.request.ApiResponse;
import app.notice.award.ForumIntentBuilder;
import app.util.ExtraBundle;
import app.util.JsonPrefs;

import com.syledor.tapatalkpro.forum.createforum.NewGroupSettingsActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.cache.dao.TkForumDaoHelper;
import com.melvodex.base.model.SsoStatus;
import com.melvodex.base.model.MelvodexForum;

import rx.Subscriber;

public class CreateGroupSubscriber extends Subscriber<ApiResponse> {
    public final NewGroupSettingsActivity.CreateGroupAction owner;

    public CreateGroupSubscriber(NewGroupSettingsActivity.CreateGroupAction owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        NewGroupSettingsActivity.finishCreateGroup(owner.activity);
    }

    @Override
    public void onNext(ApiResponse apiResponse) {
        // Dismissed before any branch, so the progress dialog closes on success, on failure and on
        // a null response alike.
        owner.activity.progressDialog5.dismiss();
        MelvodexTracker.getInstance().logEvent2("Create Group Finish");
        if (apiResponse != null) {
            if (apiResponse.success) {
                JsonPrefs prefs = new JsonPrefs(apiResponse.data);
                MelvodexForum forum = ForumJsonParser.parseForum(prefs.getJsonObject("forum"));
                // The creator is marked as admin before the forum is saved, so the cached copy
                // carries that status.
                forum.setSsoStatus(SsoStatus.ErrorStatus.SSO_SUCCESS_ADMIN);
                forum.setLiteForumId("2");
                ForumCache.InstanceHolder.INSTANCE.saveForumAsync(forum);
                Bundle bundle = new Bundle();
                bundle.putBoolean("join_to_craeted_forum", true);
                // Opens the new forum screen with the join flag set in its extras.
                ForumIntentBuilder builder = new ForumIntentBuilder(owner.activity.activity, forum);
                builder.extras = bundle;
                builder.start();
                TkForumDaoHelper.pinForum(forum.getId());
                // finishAll runs only after the new forum screen has been started, followed by the
                // list refresh and the end-of-create event.
                ForumCacheManager.getInstance().finishAll();
                ForumHelper.sendUpdateForumList();
                AppUtils.postEvent(new ExtraBundle("com.syledor.tapatalkpro.activity|end_create_forum"));
            } else {
                // On a failed response only a toast is shown, and finishCreateGroup is not called.
                Toast.makeText(owner.activity.activity, apiResponse.message, Toast.LENGTH_SHORT).show();
            }
        } else {
            // A null response is handled the same way as a stream error.
            NewGroupSettingsActivity.finishCreateGroup(owner.activity);
        }
    }
}
