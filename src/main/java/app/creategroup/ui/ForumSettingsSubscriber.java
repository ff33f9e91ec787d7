/*
 * Receives loaded forum settings, copies them onto the activity's forumInfo and then ends the
 * loading state. Each emitted ForumSettings overwrites the icon, cover, description, name, color
 * and welcome-message fields and sets canDeleteGroup. onCompleted and onError both call
 * onSettingsLoadFinished, so loading ends whether or not the load succeeded.
 */
package app.creategroup.ui;

import android.view.View;

import com.syledor.tapatalkpro.bean.ForumSettings;
import com.syledor.tapatalkpro.forum.createforum.ManageGroupActivity;

import rx.Subscriber;

public class ForumSettingsSubscriber extends Subscriber {

    public final ManageGroupActivity activity;

    public ForumSettingsSubscriber(ManageGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        ManageGroupActivity.onSettingsLoadFinished(activity);
    }

    @Override
    public void onError(Throwable e) {
        ManageGroupActivity.onSettingsLoadFinished(activity);
    }

    @Override
    public void onNext(Object o) {
            // Because Subscriber is used as a raw type, items arrive as Object. A
            // non-ForumSettings item throws ClassCastException here, while a null item is skipped
            // below.
            ForumSettings forumSettings = (ForumSettings) o;

                if (forumSettings != null) {
                    activity.forumInfo.setIconUrl(forumSettings.getLogo());
                    activity.forumInfo.setHeaderImgUrl(forumSettings.getCover());
                    activity.forumInfo.setDescription(forumSettings.getDescription());
                    activity.forumInfo.setName(forumSettings.getName());
                    activity.forumInfo.setColor(forumSettings.getPrimaryColor());
                    activity.forumInfo.setWelcomeMessage(forumSettings.getWelcomeMessage());
                    activity.forumInfo.setEnableWelcomeMessage(forumSettings.isEnableWelcomeMessage());
                    activity.canDeleteGroup = forumSettings.isCanDeleteGroup();
                    // The delete view is only ever made visible here. A false value leaves its
                    // current visibility unchanged.
                    if (activity.canDeleteGroup)
                        activity.deleteGroupView.setVisibility(View.VISIBLE);
                    // Requests that the options menu be recreated now that the activity's fields
                    // have changed.
                    activity.invalidateOptionsMenu();
                }
    }


}
