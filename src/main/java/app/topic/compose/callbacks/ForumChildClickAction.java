/*
 * Handles a card action in the forum selection list. It maps the adapter position to a group and a
 * child through the expandable manager, then loads the group's forum status on an IO thread. On
 * the main thread the status goes to SelectForumComposeAction and any error goes to
 * SelectForumErrorAction. The progress dialog shown before the load is left for those actions to
 * close.
 */
package app.topic.compose.callbacks;

import app.feed.card2.CardActionListener;
import app.util.ForumStatusCache2;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.topic.TKSelectForumToComposeTopicActivity;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.iap.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ForumChildClickAction implements CardActionListener {
    public final TKSelectForumToComposeTopicActivity activity;

    @Override
    public final void onCardAction(CardActionName action, Object data, int position) {
        // Both parts come from the same packed position. A position the manager cannot map gives a
        // group of -1, and that ends the handler.
        int groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(activity.expandableManager.getExpandablePosition(position));
        int childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(activity.expandableManager.getExpandablePosition(position));
        if (-1 != groupPosition) {
            ExpandableTrendingAdapter adapter = activity.adapter;
            if (adapter != null) {
                MelvodexForum melvodexForum = adapter.groups.get(groupPosition).forum;
                // A group header only counts for lite-mode forums
                if (melvodexForum != null && (-1 != childPosition || melvodexForum.isLiteMode())) {
                    activity.showProgressDialog(activity.getString(R.string.processing));
                    // bindToLifecycle unsubscribes when the activity reaches the matching
                    // lifecycle event, so neither callback runs after that.
                    ForumStatusCache2.SingletonHolder.INSTANCE.loadStatus(activity, melvodexForum).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .compose(activity.bindToLifecycle()).subscribe(new SelectForumComposeAction(activity, groupPosition, childPosition), new SelectForumErrorAction(activity));
                }
            }
        }
    }

    public ForumChildClickAction(TKSelectForumToComposeTopicActivity activity) {
        this.activity = activity;
    }
}
