/*
 * Shows one forum tab's topic list in a RecyclerView and pages it from the server through
 * TopicListApi. onActivityCreated wires the API, adapter and scroll listener, then asks for the
 * first load. loadTopics is the only path that fetches: it reads offset to pick the page, and its
 * callbacks append the rows, advance offset and post the server's total as an event. isLoading is
 * shared by refresh, loadTopics and both callbacks so that only one request runs at a time.
 */
package app.topiclist.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ViewGroupUtilsApi14;

import app.blog.request.TopicListApi;
import app.feed.card2.CardActionListener2;
import app.forum.cache.AppUtils;
import app.forum.home.UnreadFeedAdapter;
import app.toolbar.BaseForumActivity;
import app.toolbar.VisibilityLoadFragment;
import app.util.ExtraBundle;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.util.UserAgent;
import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.trello.rxlifecycle.android.FragmentEvent;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One tab of a forum's topic lists (ForumTabsFragment): the forum's latest, unread or participated
 * topics ("get_" + key + "_topic"), ten a page, loaded when the tab first shows and paged while
 * the list reaches its end and the server's list holds more. A tap on a topic opens its thread.
 */
public class TopicListFragment extends VisibilityLoadFragment implements CardActionListener2 {

    public static final int PAGE_SIZE = 10;

    public String tabKey;
    public ForumStatus forumStatus;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public UnreadFeedAdapter topicAdapter;
    public TopicListApi topicListApi;
    public boolean isLoading;
    /** How many topics the list holds, and how many the server's list has. */
    public int offset;
    public int unreadCount;

    public static TopicListFragment newInstance(String tabKey, int tabIndex) {
        TopicListFragment fragment = new TopicListFragment();
        Bundle args = new Bundle();
        // Only the tab key goes into the arguments bundle; tabIndex is set straight on the
        // inherited field.
        args.putString("tab_key", tabKey);
        fragment.setArguments(args);
        fragment.tabIndex = tabIndex;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        return recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tabKey = getArguments().getString("tab_key");
        // The host must be a BaseForumActivity, or this cast throws; the forum status comes from
        // that activity.
        forumStatus = ((BaseForumActivity) hostActivity).forumStatus;
        topicListApi = new TopicListApi(hostActivity, forumStatus);
        layoutManager = new LinearLayoutManager(hostActivity);
        topicAdapter = new UnreadFeedAdapter(hostActivity, forumStatus);
        // The adapter and API exist before tryLoadData runs, since any load reads and fills both.
        topicAdapter.cardListener = this;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(topicAdapter);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
        tryLoadData();
    }

    /** Starts the list again from its first page. */
    @Override
    public void loadData() {
        offset = 0;
        // The rows are cleared with offset set to 0, so the next request asks for page 1 and
        // nothing stale stays on screen.
        topicAdapter.getItems().clear();
        topicAdapter.notifyDataSetChanged();
        loadTopics();
    }

    @Override
    public void refresh() {
        // While a request is in flight a refresh is ignored rather than queued.
        if (!isLoading) {
            loadData();
        }
    }

    @Override
    public void reset() {
        recyclerView.smoothScrollToPosition(0);
    }

    /** A topic card's tap opens the thread, its menu and its author's avatar as in the forum's feed. */
    @Override
    public void onCardAction2(CardActionName action, Object data, int position) {
        // The adapter can also hold non-Topic items, such as the "nodata_view_card" string added
        // below; taps on those do nothing.
        if (!(data instanceof Topic)) {
            return;
        }
        Topic topic = (Topic) data;
        if (action == CardActionName.DiscussionCard_ItemClickAction) {
            UserAgent.openTopic(hostActivity, topic, forumStatus, "forum_feed", "feed", 1);
        } else if (action == CardActionName.DiscussionCard_MoreAction) {
            ViewGroupUtilsApi14.showTopicMenu(hostActivity, topic, forumStatus, topicAdapter);
        } else if (action == CardActionName.DiscussionCard_UserHeaderIconClickAction
                && !ForumStatus.isTtgGuest(forumStatus.melvodexForum, topic.getAuthorId())) {
            ViewGroupUtilsApi14.openForumProfile(hostActivity, topic.getDisplayUsername(), topic.getAuthorId(), topic.getIconUrl(),
                    forumStatus.melvodexForum);
        }
    }

    /** The next page after the topics loaded; the tab's title shows the server's count. */
    public void loadTopics() {
        if (isLoading) {
            return;
        }
        // The flag is set before the request starts and cleared in both onNext and onError, so a
        // failed load doesn't block later ones.
        isLoading = true;
        // The page number comes from the rows already held: with offset 20 and PAGE_SIZE 10 this
        // asks for page 3.
        topicListApi.getTopics("get_" + tabKey + "_topic", offset / PAGE_SIZE + 1, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Subscriber<TopicListApi.TopicListResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                        topicAdapter.removeAllLoading();
                    }

                    @Override
                    public void onNext(TopicListApi.TopicListResult result) {
                        isLoading = false;
                        topicAdapter.removeAllLoading();
                        if (result.success) {
                            // The total is replaced with each page, so it always shows the
                            // server's latest count, not a running sum.
                            unreadCount = result.total;
                            offset += result.topics.size();
                            topicAdapter.getItems().addAll(result.topics);
                            // The event carries the forum id, the count and this tab's key, so the
                            // receiver can tell which forum's tab to relabel.
                            ExtraBundle event = new ExtraBundle("topic_updata_unread_count");
                            event.getExtras().put("forumid", forumStatus.getId());
                            event.getExtras().put("topic_unread_num", unreadCount);
                            event.getExtras().put("topic_tab", tabKey);
                            AppUtils.postEvent(event);
                        } else if (offset == 0) {
                            topicAdapter.getItems().add("nodata_view_card");
                        }
                        topicAdapter.notifyDataSetChanged();
                    }
                });
    }
}
