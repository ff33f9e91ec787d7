/*
 * The helper supplies the activity for the follow request. The holder's user list is both the
 * source of the ids and what is updated afterwards.
 */
package app.feed.card;

import android.view.View;

import app.feed.card2.RecommendUsersCardHolder;
import app.forum.follow.ActivityUtils;
import app.forum.tasks.FollowUserAction;
import app.util.StringUtils;

import com.melvodex.base.model.UserBean;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;

/**
 * The recommended users card's "follow all": every listed user not followed yet is followed.
 */
public class UsersSubtitleClickListener implements View.OnClickListener {
    public final FeedCardHelper helper;
    public final FeedRecommendDataModel model;
    public final RecommendUsersCardHolder holder;

    public UsersSubtitleClickListener(FeedCardHelper helper, FeedRecommendDataModel model, RecommendUsersCardHolder holder) {
        this.helper = helper;
        this.model = model;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Only users with a positive auid who aren't followed yet are listed. For example, auids 3
        // (followed), 7 and 0 give "7". If all are followed the string is empty, and no request is
        // sent.
        String ids = ActivityUtils.buildFuidList(holder.users);
        if (StringUtils.isEmptyString(ids)) {
            return;
        }
        new FollowUserAction(helper.activity).followUsers2(ids, null);
        // Every user is marked as followed and the list redrawn right away, without waiting for
        // the request's answer.
        for (UserBean user : holder.users) {
            user.setIsFollowing(true);
        }
        holder.adapter.notifyDataSetChanged();
    }
}
