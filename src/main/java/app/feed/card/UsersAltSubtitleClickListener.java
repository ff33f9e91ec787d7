package app.feed.card;

import app.feed.card2.RecommendUsersCardHolder;

import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;

/**
 * The "follow all" of the recommended users card in a forum profile.
 */
public class UsersAltSubtitleClickListener extends UsersSubtitleClickListener {
    public UsersAltSubtitleClickListener(FeedCardHelper helper, FeedRecommendDataModel model, RecommendUsersCardHolder holder) {
        // Adds nothing to the parent; the click behaves exactly as UsersSubtitleClickListener.
        super(helper, model, holder);
    }
}
