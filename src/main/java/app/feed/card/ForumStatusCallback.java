/*
 * Runs the chosen unsubscribe or unfollow action once the forum status has loaded. The
 * FeedCardMenu supplies the activity, topic, forum, user id and adapter. The action string picks
 * the branch. A null status, or an action with no case, does nothing.
 */
package app.feed.card;

import app.account.SubforumSubscriber;
import app.follow.FollowRepository;
import app.forum.cache.AppUtils;
import app.forumuser.TopicUnsubscriber;
import app.toolbar.BaseToolbarActivity;
import app.util.ForumApiCall;

import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ForumStatusCallback implements ForumApiCall.ForumStatusListener {

    public final FeedCardMenu fragment;
    public final String action;

    public ForumStatusCallback(FeedCardMenu fragment, String action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onError(int errorType, String errorStr) {

    }

    @Override
    public void onSuccess(ForumStatus forumStatus) {
        if (null != forumStatus) {
            // The action strings match the entries MoreActionAdapter maps to rows.
            switch (action) {
                case "un_subscribe_topic": {
                    TopicUnsubscriber topicUnsubscriber = new TopicUnsubscriber(fragment.activity);
                    topicUnsubscriber.unsubscribeTopic(forumStatus, fragment.topic);
                    break;
                }
                case "un_subscribe_subforum":
                    // The Subforum carries only the topic's forum id. It is unsubscribed on the
                    // server first, then through the menu's forum.
                    SubforumSubscriber subscriber = new SubforumSubscriber(fragment.activity);
                    Subforum subforum = new Subforum();
                    subforum.setSubforumId(fragment.topic.getForumId());
                    subscriber.unsubscribeRemote(forumStatus, subforum);
                    subscriber.unsubscribe(fragment.forum, subforum);
                    break;
                case "un_follow_user": {
                    FeedCardMenu t = fragment;
                    // The userId string is converted with AppUtils.toIntOrZero. The request runs
                    // on the io scheduler and reports on the main thread. It is bound to the
                    // activity's lifecycle, so the activity must be a BaseToolbarActivity or the
                    // cast throws.
                    new FollowRepository(t.activity, forumStatus.melvodexForum)
                            .unfollowUser(AppUtils.toIntOrZero(t.userId))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(((BaseToolbarActivity) t.activity).bindToLifecycle())
                            .subscribe(new ActionSubscriber(t));
                    // The adapter is refreshed right after subscribing, without waiting for the
                    // request's result.
                    if (null != t.adapter && t.adapter instanceof FeedCardAdapter) {
                        ((FeedCardAdapter) t.adapter).notifyDataSetChanged();
                    }
                    break;
                }
                default:
            }
        }
    }
}
