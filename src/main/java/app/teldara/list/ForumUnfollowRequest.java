/*
 * Carries the forum to unfollow and a weak reference to the activity, so a pending unfollow does
 * not keep the activity alive.
 */
package app.teldara.list;

import app.toolbar.BaseToolbarActivity;

import com.melvodex.base.model.MelvodexForum;

import java.lang.ref.WeakReference;

public class ForumUnfollowRequest {
    public WeakReference<BaseToolbarActivity> activityRef;
    public MelvodexForum forum;

    public ForumUnfollowRequest(BaseToolbarActivity activity, MelvodexForum forum) {
        activityRef = new WeakReference<>(activity);
        this.forum = forum;
    }
}
