/*
 * Handles the follow-all tap on a recommended-users card. It joins the user ids from the model's
 * data list, sends one follow request for them when the result is non-empty, and then dismisses
 * the card through FeedCardHelper.dismissRecommend.
 */
package app.feed.card;

import android.view.View;

import app.feed.card2.RecommendUsersCardHolder;
import app.forum.follow.ActivityUtils;
import app.forum.tasks.FollowUserAction;

import app.network.request.ApiResponse;
import app.util.StringUtils;

import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;

public class RecommendCardClickListener implements View.OnClickListener {

    public final FeedCardHelper owner;
    public final FeedRecommendDataModel model;
    public final RecommendUsersCardHolder viewHolder;

    public RecommendCardClickListener(FeedCardHelper owner, FeedRecommendDataModel model, RecommendUsersCardHolder h1){
        this.owner = owner;
        this.model = model;
        this.viewHolder = h1;
    }

    @Override
    public void onClick(View view) {
        String userIds = ActivityUtils.joinUserIds(model.getDataList());
        if (!StringUtils.isEmptyString(userIds)) {
            // The callback ignores the response, and the card is dismissed right after the request
            // starts, without waiting for its result.
            new FollowUserAction(owner.activity).followUsers2(userIds, new FollowUserAction.FollowUserCallback() {
                @Override
                public void onFollowResult(ApiResponse response) {
                }
            });
        }
        FeedCardHelper.dismissRecommend(owner, model, viewHolder);
    }
}
