package app.feed.card;

import android.view.View;

import app.feed.card2.RecommendUsersCardHolder;

import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;

/**
 * The recommended users card's action icon: the card is dismissed and its cached users dropped.
 */
public class UsersViewAllClickListener implements View.OnClickListener {
    public final FeedCardHelper helper;
    public final FeedRecommendDataModel model;
    public final RecommendUsersCardHolder holder;

    public UsersViewAllClickListener(FeedCardHelper helper, FeedRecommendDataModel model, RecommendUsersCardHolder holder) {
        this.helper = helper;
        this.model = model;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // All the work, including dropping the cached users, happens in the static helper, which
        // gets this listener's helper, model and holder.
        FeedCardHelper.dismissRecommend(helper, model, holder);
    }
}
