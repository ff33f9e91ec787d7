package app.forum.follow;

import android.app.Activity;
import android.app.ProgressDialog;

import app.account.ForumRepository;
import app.feed.item.ModTopicActions;
import app.forum.cache.AppUtils;
import app.forum.link.ForumLinkHelper;
import app.forum.nav.ForumUrlBuilder;
import app.gallery.GalleryCallback;
import app.moderation.TopicCreateRequest;
import app.settings.notify2.UnreadHandlingFragment;
import app.status.UserSession;
import app.toolbar.BaseToolbarActivity;
import app.util.ForumApiCall;
import app.util.StringUtils;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Objects;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Carries out the actions of a topic's menu. The action ids are 1, 2, 3, 4, 6 and 7, and any other
 * id does nothing.
 */
public class TopicActionHandler {
    public Activity activity;
    public ProgressDialog progressDialog;
    public ModTopicActions subscriptionManager;
    public Topic topic;
    public GalleryCallback listener;

    public ForumStatus forumStatus;

    public TopicActionHandler(Activity activity, ForumStatus forumStatus, Topic topic,
                              GalleryCallback listener) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.topic = topic;
        this.listener = listener;
        UserSession.init();
        if (forumStatus != null) {
            subscriptionManager = new ModTopicActions(forumStatus, activity);
            if (forumStatus.isLogin()) {
                // Do nothing
            }
        }
    }

    public void onAction(int actionId) {
        switch (actionId) {
            // Like or unlike the topic
            case 2:
                String forumId;
                // Feed topics carry their own forum id. Other topics need forumStatus, and a null
                // forumStatus throws here.
                if (topic.isFeedTopic()) {
                    forumId = topic.getMelvodexForumId();
                } else {
                    forumId = "" + forumStatus.melvodexForum.getId();
                }
                // The count and type change only in memory, with 0 for unliked and 1 for liked.
                // logFeedTopic receives the same value.
                if (topic.isThumbUp()) {
                    topic.setThumbCount(topic.getThumbCount() - 1);
                    topic.setThumbType(0);
                    logFeedTopic(forumId, 0);
                } else {
                    topic.setThumbCount(topic.getThumbCount() + 1);
                    topic.setThumbType(1);
                    logFeedTopic(forumId, 1);
                }
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            // Load the topic from its first unread post
            case 1:
                // Non-feed topics need a logged-in forum. Otherwise nothing happens and no
                // progress dialog appears.
                if (topic == null || !topic.isUserFeedTopic()) {
                    if (forumStatus.isLogin()) {
                        showProgress();
                        loadUnreadThread(forumStatus);
                    } else {
                        // Do nothing
                    }
                } else {
                    showProgress();
                    // The forum is resolved in one of three ways. It may be on the topic, be
                    // loaded by id, or be missing, in which case the dialog closes.
                    if (topic.getMelvodexForum() != null) {
                        MelvodexForum forum = topic.getMelvodexForum();
                        if (forum != null) {
                            ForumApiCall apiCall = new ForumApiCall(activity, forum, MelvodexEngine.CallMethod.ASNC);
                            apiCall.execute(true, new ForumStatusCallback(this));
                        }
                    } else {
                        if (!StringUtils.isEmpty(topic.getMelvodexForumId())) {
                            ForumRepository repository = new ForumRepository(activity);
                            repository.loadForum(topic.getMelvodexForumId(), new ForumFetchCallback(this));
                        } else {
                            progressDialog.dismiss();
                        }
                    }
                }
                break;
            // Share the topic link
            case 6:
                // The dialog is shown first, so every path below must end in dismissal or a share.
                // When loadTopicForum runs, it does not dismiss the dialog itself.
                showProgress();
                if (topic != null && topic.isUserFeedTopic()) {
                    if (topic.getMelvodexForum() != null) {
                        openForum(topic.getMelvodexForum());
                    } else {
                        if (StringUtils.isEmpty(topic.getMelvodexForumId())) {
                            progressDialog.dismiss();
                        } else {
                            ForumRepository repository = new ForumRepository(activity);
                            repository.loadForum(topic.getMelvodexForumId(), new ForumSelectCallback(this));
                        }
                    }
                } else {
                    loadTopicForum(forumStatus);
                }
                break;
            // Mark the topic as read
            case 3:
                if (forumStatus != null) {
                    forumStatus.addReadTopicMark(topic.getId());
                    topic.setNewPost(false);
                    // Forums that support it are marked read on the server and an update event is
                    // broadcast. Others fall back to loading the thread page.
                    if (forumStatus.isMarkTopicRead()) {
                        ModTopicActions actions = subscriptionManager;
                        String topicId = topic.getId();
                        Objects.requireNonNull(actions);
                        ArrayList list = new ArrayList<>();
                        list.add(new String[]{topicId});
                        actions.engine.callAsyncList("mark_topic_read", list);
                        ForumHelper.sendTopicEvent("com.syledor.tapatalkpro.activity|moderate_update", topicId);
                    } else {
                        subscriptionManager.loadThreadPage(topic.getId(), topic.getReplyCount());
                    }
                    if (listener != null) {
                        if (topic.isHomeUnreadTab()) {
                            // In the unread tab the topic is reported as selected only when the
                            // setting removes read topics from that tab.
                            if (UnreadHandlingFragment.isRemoveReadInUnreadTab(activity)) {
                                listener.onSelected(topic);
                            } else {
                                listener.onCancel();
                            }
                        } else if (topic.isHomeSubscribeTab()) {
                            listener.onCancel();
                        } else {
                            listener.onCancel();
                        }
                    }
                }
                break;
            // Subscribe to or unsubscribe from the topic
            case 4:
                if (subscriptionManager != null) {
                    // Unsubscribing reports the topic as selected. The else branch always
                    // subscribes, because isSubscribe is false there.
                    if (topic.isSubscribe()) {
                        subscriptionManager.unsubscribeTopic(topic);
                        if (listener != null) {
                            listener.onSelected(topic);
                        }
                    } else {
                        if (topic.isSubscribe()) {
                            subscriptionManager.unsubscribeTopic(topic);
                        } else {
                            subscriptionManager.subscribeTopic(topic);
                        }
                        if (listener != null) {
                            listener.onCancel();
                        }
                        AppUtils.postAction("com.syledor.tapatalkpro.activity|subscribe_topic");
                    }
                }
                break;
            case 7:
                if (topic.isFeedTopic()) {
                    String targetForumId = "";
                    // This is always true inside the outer check, so targetForumId is always the
                    // topic's forum id.
                    if (topic.isFeedTopic()) {
                        targetForumId = topic.getMelvodexForumId();
                    } else if (forumStatus != null) {
                        targetForumId = "" + forumStatus.melvodexForum.getId();
                    }
                    logFeedTopic(targetForumId, 2);
                    if (listener != null) {
                        listener.onSelected(topic);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void loadTopicForum(ForumStatus forumStatus) {
        if (forumStatus != null) {
            String forumId = forumStatus.getForumId();
            String userId = forumStatus.melvodexForum.getUserId();
            if (forumStatus.isLogin()) {
                String username = forumStatus.melvodexForum.getUserNameOrDisplayName();
            }
        }
        // This runs even when forumStatus is null, and the builder receives that null.
        ForumUrlBuilder forumUrlBuilder = new ForumUrlBuilder(activity, forumStatus);
        Observable<String> observable = forumUrlBuilder.getTopicUrlAsync(topic);
        Subscriber subscriber = new Subscriber() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) { }

            @Override
            public void onNext(Object object) {
                String url = (String) object;
                ForumLinkHelper.shareTopic(activity, forumStatus, url, topic, null);
            }
        };
        Observable observableInstance = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // The activity must be a BaseToolbarActivity. The transformer ties the subscription to the
        // activity's lifecycle, and errors are ignored silently.
        observableInstance.compose(((BaseToolbarActivity) activity).bindToLifecycle()).subscribe(subscriber);
    }

    public final void loadUnreadThread(ForumStatus forumStatus) {
        TopicCreateRequest request = new TopicCreateRequest(forumStatus, activity);
        TopicCreateRequest.TopicCreateListener listener = new CreateTopicCallback(this, forumStatus.melvodexForum);
        String topicId = topic.getId();
        request.listener = listener;
        request.action = "get_thread_by_unread";
        request.cacheable = false;
        LinkedHashMap map = new LinkedHashMap<>();
        map.put("topicId", topicId);
        // This requests 10 posts per page. HTML is asked for only when the forum supports BBCode.
        map.put("postsPerRequest", 10);
        if (request.forumStatus.isSupportBBCode()) {
            map.put("returnHtml", Boolean.TRUE);
        }
        request.engine.call("get_thread_by_unread", map, null, MelvodexEngine.PluginType.JSON);
    }

    public final void showProgress() {
        // Each call makes a new dialog and replaces the field, so an older dialog that is still
        // shown can no longer be dismissed through it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(activity.getResources().getString(R.string.loading));
        progressDialog.show();
    }

    public void logFeedTopic(String forumId, int actionType) {
        String authorId = topic.getAuthorId();
        // The last poster stands in when the topic has no author id.
        if (StringUtils.isEmpty(topic.getAuthorId())) {
            authorId = topic.getLastPosterId();
        }
        String title = topic.getTitle();
        String content = topic.getShortContent();
        String topicId = topic.getId();
        String postId = topic.getPostId();
        boolean isTagFeed = "tag".equals(topic.getFeedType());
    }

    public final void openForum(MelvodexForum forum) {
        // On success the status is handed to loadTopicForum, and the dialog stays open. Only an
        // error dismisses it.
        if (forum == null) return;
        ForumApiCall apiCall = new ForumApiCall(activity, forum, MelvodexEngine.CallMethod.ASNC);
        apiCall.execute(true, new ForumApiCall.ForumStatusListener() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(ForumStatus status) {
                loadTopicForum(status);
            }
        });
    }
}
