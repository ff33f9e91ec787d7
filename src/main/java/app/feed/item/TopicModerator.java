/*
 * Holds one forum's moderation context, made of the activity, the forum status and the current
 * topic, and runs topic actions against it. The constructor restores cached cookies for the forum
 * account into the forum status. createModerateDialog and createTopicMenu set the topic field
 * before building their menus, and later calls such as approve, close and delete act on that
 * field, so one of them must run first. deleteTopic stores its reason and type so that retry can
 * send the same delete again.
 */
package app.feed.item;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Toast;

import app.base.BaseActivity;
import app.blog.request.BaseForumRequest;
import app.blog.request.ModerationRequest;
import app.cache.dir.ForumCookieStore;
import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.forum.follow.FollowController;
import app.forum.follow.TopicActionHandler;
import app.feed.card.FeedListAdapter;
import app.forum.home.SubscribeFeedAdapter;
import app.forum.link.ForumLinkHelper;
import app.forum.nav.ForumUrlBuilder;
import app.forum.tasks.MarkTopicReadCallback;
import app.forum.ui.MoreActionAdapter;
import app.forum.ui.TopicMenuAdapter;
import app.forumuser.TopicSubscriber;
import app.gallery.GalleryCallback;
import app.login.CookieRetryListener;
import app.settings.notify2.UnreadHandlingFragment;
import app.text.StringHelper;
import app.toolbar.BaseToolbarActivity;
import app.util.ExtraBundle;
import app.util.MapPrefs;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.melvodex.base.cache.file.ForumCookiesCache;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.util.UserAgent;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TopicModerator implements CookieRetryListener {
    public Activity activity;
    /**
     * deleteReason and deleteType hold the arguments of the last deleteTopic call; retry reads
     * them back.
     */
    public String deleteReason;
    public int deleteType;
    public Topic topic;
    public ForumStatus forumStatus;
    /**
     * topicActions and cookieKey stay null when the constructor gets a null forumStatus.
     */
    public ModTopicActions topicActions;
    public String cookieKey;

    public TopicModerator(Activity activity1, final ForumStatus forumStatus2) {
        activity = activity1;
        forumStatus = forumStatus2;
        // With a null forumStatus all forum-specific setup is skipped.
        if (forumStatus != null) {
            topicActions = new ModTopicActions(forumStatus2, activity1, this);
            // The key is built from the forum URL and the user or display name, so each account on
            // a forum has its own cookie entry.
            cookieKey = ForumCookieStore.getCookieKey(activity1,
                    forumStatus2.melvodexForum.getUrl(), forumStatus2.melvodexForum.getUserNameOrDisplayName());
            ForumCookiesCache cookiesCache = ForumCookiesCache.getForumCookiesData(cookieKey);
            // Cached cookies, when present, replace the status's cookies and clear loginExpire, so
            // requests go out with the stored cookies.
            if (cookiesCache != null && cookiesCache.cookies != null) {
                forumStatus2.cookies = cookiesCache.cookies;
                forumStatus2.loginExpire = false;
            }
        }
    }

    /**
     * Sets moderator.topic before building the menu, because the menu listener's actions act on
     * that field; the dialog is returned without being shown.
     */
    public static Dialog createModerateDialog(TopicModerator moderator, Activity activity2, Topic topic1) {
        moderator.topic = topic1;
        TopicMenuAdapter menuActions = new TopicMenuAdapter(activity2, topic1, moderator.forumStatus);
        return new AlertDialog.Builder(activity2).setTitle(topic1.getTitle()).
                        setAdapter(menuActions, new TopicMenuClickListener(moderator, menuActions, activity2, topic1)).create();
    }

    // Caches the refreshed cookies for 30 minutes and retries the pending delete
    @Override
    public void retry() {
        ((BaseActivity) activity).onCancel();
        // The cache entry stores the cookies currently held in forumStatus, together with its
        // write time and lifetime.
        final ForumCookiesCache forumCookiesCache = new ForumCookiesCache();
        forumCookiesCache.writeTime = System.currentTimeMillis();
        forumCookiesCache.saveForTime = 1800000L;
        forumCookiesCache.cookies = forumStatus.cookies;
        ForumCookieStore.save(cookieKey, forumCookiesCache);
        // Repeats the last delete using the stored reason and type; before any delete they are
        // null and 0.
        deleteTopic(deleteReason, deleteType);
    }

    /**
     * Sets the local approved flag and shows the toast first, then sends m_approve_post with the
     * topic id and 1 for approve or 2 for unapprove.
     */
    public void approvePost(boolean approve) {
        if (approve) {
            topic.setApproved(approve);
            StringHelper.showToastFromResource(activity, R.string.approve_successful_msg, activity, Toast.LENGTH_LONG);
        } else {
            topic.setApproved(approve);
            StringHelper.showToastFromResource(activity, R.string.unapprove_successful_msg, activity, Toast.LENGTH_LONG);
        }
        BaseForumRequest request =
                new ModerationRequest(activity, forumStatus);
        String topicId = topic.getId();

        // The call goes straight through a second request's engine with its listener set to null,
        // so the response is not handled.
        ModerationRequest moderator1 =
                new ModerationRequest(request.activity, request.forumStatus);
        moderator1.listener = null;
        ArrayList params = StringHelper.createSingletonList(topicId);
        // For example, approve = false adds 2, giving the parameters [topicId, 2].
        params.add(approve ? 1 : 2);
        moderator1.engine.call("m_approve_post", params);
    }

    public void approveTopic(boolean approve) {
        if (approve) {
            topic.setApproved(approve);
            StringHelper.showToastFromResource(activity, R.string.approve_successful_msg, activity, Toast.LENGTH_LONG);
        } else {
            topic.setApproved(approve);
            StringHelper.showToastFromResource(activity, R.string.unapprove_successful_msg, activity, Toast.LENGTH_LONG);
        }
        ModerationRequest moderator =
                new ModerationRequest(activity, forumStatus);
        String id = topic.getId();
        // Unlike approvePost, this goes through setTopicApproved with a null callback.
        moderator.setTopicApproved(id, approve, null);
    }

    /**
     * The local closed flag and toast are applied before setTopicClosed is sent, whatever the
     * server later answers.
     */
    public void closeTopic(boolean close) {
        if (close) {
            topic.setClosed(true);
            StringHelper.showToastFromResource(activity, R.string.close_successful_msg, activity, Toast.LENGTH_LONG);
        } else {
            topic.setClosed(false);
            StringHelper.showToastFromResource(activity, R.string.open_successful_msg, activity, Toast.LENGTH_LONG);
        }
        ModerationRequest moderator =
                new ModerationRequest(activity, forumStatus);
        String id = topic.getId();
        moderator.setTopicClosed(id, close, null);
    }

    public void deleteTopic(String reason, int type) {
        // Stored before the request so retry can repeat exactly this delete.
        deleteReason = reason;
        deleteType = type;
        new ModerationRequest(activity, forumStatus).deleteTopic(topic.getId(), reason, type, new ModerationRequest.ResponseListener() {
            @Override
            public void onResponse(EngineResponse mobiEngineResponse) {
                MapPrefs mapPrefs;
                // On failure only a HashMap response is read; its result_txt is shown as a long
                // toast when non-empty, and any other failure passes silently.
                if (!mobiEngineResponse.isSuccess()) {
                    if (mobiEngineResponse.getResponse() == null || !(mobiEngineResponse.getResponse() instanceof HashMap)) {
                        return;
                    }
                    mapPrefs = new MapPrefs((HashMap) mobiEngineResponse.getResponse());
                    String string = mapPrefs.getString("result_txt", "");
                    if (!StringUtils.isEmptyString(string)) {
                        Toast.makeText(TopicModerator.this.activity, string, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // On success a moderate_delete event carrying the topic id and the delete type
                    // is posted for subscribers of that event.
                    ToastUtils.showToastIfAlive(activity, activity.getString(R.string.delete_successful_msg));
                    String tid = topic.getId();
                    int t = type;
                    ExtraBundle extras = new ExtraBundle("com.syledor.tapatalkpro.activity|moderate_delete");
                    extras.getExtras().put("topicid", tid);
                    extras.getExtras().put("type", t);
                    AppUtils.postEvent(extras);
                }
            }
        });
    }

    public AlertDialog createTopicMenu(GalleryCallback callback, Topic topic, final String mChannelName, boolean showMergeTopic) {
        ArrayList<Topic> list = new ArrayList<>();
        // Merge is flagged only when the callback is a FeedListAdapter holding at least two
        // mergeable, non-redirect topics.
        if (callback instanceof FeedListAdapter) {
            for (int i = 0; i < ((FeedListAdapter) callback).getItems().size(); i++) {
                Object obj = ((FeedListAdapter) callback).getItems().get(i);
                if (obj instanceof Topic && ((Topic) obj).isCanMerge() && !((Topic) obj).isRedirect()) {
                    list.add((Topic) obj);
                }
            }
            // For example, a feed with three topics of which two can merge gives a list size of 2,
            // so the flag is set. The flag is only ever set to true here, never cleared.
            if (list.size() > 1) {
                topic.isShowMergeTopic = true;
            }
        }

        // Must be set before the adapter and click listener are built, since both use this.topic.
        this.topic = topic;
        // Reads forumStatus.melvodexForum before the null check below, so a null forumStatus fails
        // here first.
        final MoreActionAdapter simpleAdapter = new MoreActionAdapter(this.activity, 5, this.topic, this.forumStatus.melvodexForum, mChannelName);
        // showActions follows the login state and keeps its default when forumStatus is null.
        if (this.forumStatus != null) {
            simpleAdapter.showActions = this.forumStatus.isLogin();
        }
        simpleAdapter.buildActions();
        final AlertDialog alertDialog = new AlertDialog.Builder(this.activity).setTitle(this.topic.getTitle()).setAdapter(simpleAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // Items are internal keys matched ignoring case, so each key below must
                        // match the adapter's spelling exactly.
                        String item = simpleAdapter.getItem(which);
                        if (item.equalsIgnoreCase("subscirbe")) {
                            // Subscribing to a topic also follows its forum when the forum cache
                            // does not have that forum yet.
                            if (ForumCache.InstanceHolder.INSTANCE.lacksForum(forumStatus.melvodexForum.getId())) {
                                FollowController forumFollowController = new FollowController(activity);
                                forumFollowController.followForum(forumStatus.melvodexForum);
                            }
                            // The topic is subscribed both through topicActions and through
                            // TopicSubscriber with the source manual, then a subscribe_topic
                            // action is posted and the callback is cancelled.
                            topicActions.subscribeTopic(TopicModerator.this.topic);
                            TopicSubscriber topicSubscriber = new TopicSubscriber(activity, forumStatus);
                            topicSubscriber.subscribe(forumStatus.melvodexForum.getId(), forumStatus.melvodexForum.getUserId(), TopicModerator.this.topic.getId(), "manual");
                            AppUtils.postAction("com.syledor.tapatalkpro.activity|subscribe_topic");
                            callback.onCancel();
                        } else if (item.equalsIgnoreCase("unsubscribe")) {
                            StringHelper.showToastFromResource(activity, R.string.unsubscribe_topic_message, activity, Toast.LENGTH_SHORT);
                            topicActions.unsubscribeTopic(TopicModerator.this.topic);
                            TopicSubscriber topicSubscriber = new TopicSubscriber(activity, forumStatus);
                            topicSubscriber.unsubscribe(forumStatus.melvodexForum.getId() + "", TopicModerator.this.topic.getId());
                            AppUtils.postAction("com.syledor.tapatalkpro.activity|unsubscrbe_topic");
                            // In the subscription feed, unsubscribing passes the topic to
                            // onSelected; every other adapter just gets onCancel.
                            if (callback instanceof SubscribeFeedAdapter) {
                                callback.onSelected(TopicModerator.this.topic);
                            } else {
                                callback.onCancel();
                            }
                        } else if (item.equalsIgnoreCase("share")) {
                            new ForumUrlBuilder(TopicModerator.this.activity, forumStatus).getTopicUrlAsync(TopicModerator.this.topic)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .compose(((BaseToolbarActivity) TopicModerator.this.activity).bindToLifecycle())
                                    .subscribe(new Subscriber<String>() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }

                                        @Override
                                        public void onNext(String url) {
                                            ForumLinkHelper.shareTopic(TopicModerator.this.activity, forumStatus, url, TopicModerator.this.topic, null);
                                        }
                                    });
                        } else if (item.equalsIgnoreCase("moderate")) {
                            TopicModerator.createModerateDialog(TopicModerator.this, TopicModerator.this.activity, TopicModerator.this.topic).show();
                        } else if (item.equalsIgnoreCase("modify")) {
                            TopicModerator.createModerateDialog(TopicModerator.this, TopicModerator.this.activity, TopicModerator.this.topic).show();
                        } else if (item.equalsIgnoreCase("markread")) {
                            // Mark read records the id in forumStatus and clears the new-post
                            // flag. When isMarkTopicRead is false, it loads the thread page at the
                            // topic's reply count instead of calling markTopicRead.
                            forumStatus.addReadTopicMark(TopicModerator.this.topic.getId());
                            TopicModerator.this.topic.setNewPost(false);
                            MarkTopicReadCallback markHelper = new MarkTopicReadCallback(TopicModerator.this.activity, forumStatus);
                            if (TopicModerator.this.forumStatus.isMarkTopicRead()) {
                                markHelper.markTopicRead(TopicModerator.this.topic.getId(), true);
                            } else {
                                int replyCount = TopicModerator.this.topic.getReplyCount();
                                topicActions.loadThreadPage(TopicModerator.this.topic.getId(), replyCount);
                            }
                            // onSelected is called when read topics are to be removed from the
                            // unread tab, onCancel otherwise.
                            if (UnreadHandlingFragment.isRemoveReadInUnreadTab(activity)) {
                                callback.onSelected(topic);
                            } else {
                                callback.onCancel();
                            }
                        } else if (item.equalsIgnoreCase("jumpto_mostrecent")) {
                            // The three jump items differ only in the type passed to
                            // openTopicFeed: 7, 2 or 1.
                            openTopicFeed(7, callback);
                        } else if (item.equalsIgnoreCase("jumpto_firstunread")) {
                            openTopicFeed(2, callback);
                        } else if (item.equalsIgnoreCase("jumpto_originalpost")) {
                            openTopicFeed(1, callback);
                        } else if (item.equalsIgnoreCase("reply")) {
                            // Reply, like/unlike and dislike all go through TopicActionHandler
                            // with codes 1, 2 and 7; like and unlike share code 2.
                            new TopicActionHandler(activity, forumStatus, TopicModerator.this.topic, callback).onAction(1);
                        } else if (item.equalsIgnoreCase("like") || item.equalsIgnoreCase("unlike")) {
                            new TopicActionHandler(activity, forumStatus, TopicModerator.this.topic, callback).onAction(2);
                        } else if (item.equalsIgnoreCase("dislike")) {
                            // Before the action runs, dislike marks the topic as a feed topic, and
                            // also as a user-feed topic when the channel is channel_userfeedcard.
                            TopicModerator.this.topic.setFeedTopic(true);
                            if ("channel_userfeedcard".equals(mChannelName)) {
                                TopicModerator.this.topic.setUserFeedTopic(true);
                            }
                            new TopicActionHandler(activity, forumStatus, TopicModerator.this.topic, callback).onAction(7);
                        }
                    }
                }).create();
        // Returned unshown; the caller decides when to show it.
        return alertDialog;
    }

    /**
     * Opens the current topic with the fixed arguments search and feed plus the given type; a null
     * callback is allowed and simply skips the cancel.
     */
    public void openTopicFeed(int type, GalleryCallback callback) {
        UserAgent.openTopic(this.activity, this.topic, this.forumStatus, "search", "feed", type);
        if (callback != null) {
            callback.onCancel();
        }
    }
}
