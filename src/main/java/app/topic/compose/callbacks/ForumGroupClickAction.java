/*
 * Handles a tap on a forum group header. It resolves the group from the adapter position, shows a
 * progress dialog and loads the forum's status off the main thread. The status goes to
 * ForumLoginAction, which either opens subforum search or starts a login, and failures go to
 * SelectForumErrorHandler. Unlike the child handler, any non-null forum qualifies here, whatever
 * the child part of the position.
 */
package app.topic.compose.callbacks;

import app.feed.card2.CardEventListener;
import app.util.ForumStatusCache2;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.topic.TKSelectForumToComposeTopicActivity;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.iap.R;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ForumGroupClickAction implements CardEventListener {
    public final TKSelectForumToComposeTopicActivity activity;

    @Override
    public final void onCardEvent(CardActionName action, Object data, int position) {
        // An unmapped position gives a group part of -1, which is skipped.
        int groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(activity.expandableManager.getExpandablePosition(position));
        ExpandableTrendingAdapter adapter = activity.adapter;
        // A null adapter or an unmapped group ends the handler before any dialog is shown.
        if (adapter != null && groupPosition != -1) {
            MelvodexForum melvodexForum = adapter.groups.get(groupPosition).forum;
            if (melvodexForum != null) {
                activity.showProgressDialog(activity.getString(R.string.processing));
                // bindUntilEvent(DESTROY) unsubscribes when the activity is destroyed, so neither
                // callback runs afterwards.
                ForumStatusCache2.SingletonHolder.INSTANCE.loadStatus(activity, melvodexForum).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .compose(activity.bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new ForumLoginAction(activity), new SelectForumErrorHandler(activity));
            }
        }
    }

    public ForumGroupClickAction(TKSelectForumToComposeTopicActivity activity) {
        this.activity = activity;
    }
}
