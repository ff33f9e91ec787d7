/*
 * Shows a paged, pull-to-refresh list of one user's topics on a forum and opens a topic when it is
 * tapped. onActivityCreated reads userId, username and the forum id from the fragment arguments or
 * saved state, builds the adapter, then fetches the forum status. ForumStatusSubscriber stores
 * that status and makes the first refreshing loadTopics call, and onScroll asks for further pages
 * when the last row comes into view. loadTopics uses TopicSearchCallback when advancedSearch is
 * set and UserTopicLoader otherwise. Both callbacks fill the shared topics list and call
 * updateTopicList, while loading, page and hasMore stop onScroll from starting a request while one
 * is pending.
 */
package app.account.password2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.forum.tasks.TopicSearchCallback;
import app.forum.tasks.UserTopicLoader;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.view.MelvoDexLoading;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import app.forum.home.TopicListAdapter;
import app.post.data.TopicSection;
import app.toolbar.BaseForumActivity;
import app.util.ForumStatusCache2;
import app.forum.cache.AppUtils;
import app.base.BaseFragment2;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Lists the topics started by a user.
 */
public class UserTopicsFragment extends BaseFragment2 implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {

    public BaseForumActivity activity;
    public ForumStatus forumStatus;

    public ListView listView;
    public SwipeRefreshLayout refreshLayout;
    public View progressView;
    public View footerView;

    /**
     * Typed as Object because it holds Topic items and, for an empty first page, a NoTopicView
     * placeholder. updateTopicList hands this same list to the adapter.
     */
    public ArrayList<Object> topics = new ArrayList<>();
    public TopicListAdapter adapter;
    public String userId, username; // user information
    /**
     * The true default is replaced by ForumStatusSubscriber before the first load, based on the
     * fetched status.
     */
    public boolean advancedSearch = true;
    /**
     * One-based page number. onScroll increments it before each next-page load, and the
     * advanced-search branch resets it to 1 on refresh.
     */
    public int page = 1;
    /**
     * Set true at the start of loadTopics and false in both result callbacks; while true, onScroll
     * disables pull-to-refresh and starts no further page.
     */
    public boolean loading = false;
    /**
     * Cleared when a page returns fewer than pageSize items or nothing at all, and always cleared
     * after a UserTopicLoader result.
     */
    public boolean hasMore = true;
    /**
     * Used only as the threshold for a short page; for example, 7 results against 10 marks the
     * last page. It is not sent with the request.
     */
    public int pageSize = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.startpost_layout, null);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeListRefreshListener(this));
        listView = (ListView) view.findViewById(R.id.startpost_listView);
        listView.setDivider(null);
        listView.setSelector(R.color.transparent);
        progressView = view.findViewById(com.melvodex.iap.R.id.progress);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (BaseForumActivity) getActivity();
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        refreshLayout.setColorSchemeResources(AppUtils.getRefreshColors());
        footerView = new MelvoDexLoading(activity, null);

        // When arguments exist they replace the saved state entirely, so values written in
        // onSaveInstanceState are not read back.
        if (getArguments() != null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            userId = savedInstanceState.getString("userId", "");
            username = savedInstanceState.getString("username", "");
            // A missing id reads as 0; if the cache has no status for it, the activity's forumId
            // lookup below is tried.
            int id = savedInstanceState.getInt("melvodex_forum_id", 0);
            forumStatus = ForumStatusCache2.SingletonHolder.INSTANCE.get(id);
        }

        if (forumStatus == null && activity != null) {
            forumStatus = ForumStatusCache2.SingletonHolder.INSTANCE.get(activity.forumId);
        }

        adapter = new TopicListAdapter(activity, forumStatus);
        // Seeds the new adapter with any topics this fragment instance already holds, such as when
        // its view is recreated.
        adapter.getItems().addAll(topics);

        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
        }

        if (listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footerView);
        }

        listView.setAdapter(adapter);

        // get forum status
        activity.fetchForumStatusAlt(activity.melvodexForum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ForumStatusSubscriber(this));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("userId", userId);
        outState.putString("username", username);
        // The forum id is saved only when a status is known; otherwise a restore falls back to the
        // activity's forumId.
        if (forumStatus != null) {
            outState.putInt("melvodex_forum_id", forumStatus.melvodexForum.getId());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int postion, long id) {
        try {
            // Only Topic rows open a thread, so the NoTopicView placeholder does nothing. A
            // position past the item list, such as the footer row, throws and is caught below.
            if (adapter != null && adapter.getItems().get(postion) instanceof Topic &&
                    forumStatus != null) {
                ((Topic) adapter.getItems().get(postion)).setNewPost(false);
                adapter.notifyDataSetChanged();
                Activity context = activity;
                int forumId = forumStatus.getId();
                OpenThreadBuilder$ThreadParams params = new OpenThreadBuilder$ThreadParams();
                new Intent();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(context.getApplication().getPackageName() + "://thread/view_topic"));
                params.forumId = forumId;
                params.openType = 1;
                intent.putExtra("melvodex_forum_id", forumId);
                params.topic = (Topic) adapter.getItems().get(postion);
                intent.putExtra("forum_thread_params", params);
                // A nonzero requestCode in the params starts the thread for a result; otherwise it
                // is a plain start.
                int requestCode = params.requestCode;
                if (requestCode != 0) {
                    context.startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Estimates the scroll offset by assuming every row has the first visible row's height.
        // For example, position 2, height 100 and top -30 give 230, while the first row at top 0
        // gives 0.
        View c = view.getChildAt(0);
        int scrolly = (c == null) ? 0 : -c.getTop() +
                view.getFirstVisiblePosition() * c.getHeight();

        // pull refresh
        if (scrolly == 0 && !loading) {
            // Pull-to-refresh is allowed only at the very top of the list and while no request is
            // pending.
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }

        // load more
        if (totalItemCount != 0 && firstVisibleItem + visibleItemCount == totalItemCount && hasMore && !loading) {
            page++;
            loadTopics(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Load user topics
     */
    public final void loadTopics(final boolean refresh) {

        // The loading footer appears only for next-page loads; a refresh relies on the refresh
        // indicator and progress view.
        if (!refresh && listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
        }
        loading = true; // reset loading when request done

        if (advancedSearch) {
            // On a refresh, paging starts again from page 1.
            if (refresh) {
                page = 1;
                hasMore = true;
            }
            // Sends the user's id and name with the current page and the refresh flag; the
            // listener below runs when the search finishes.
            new TopicSearchCallback(activity, forumStatus).search("", false,
                    false, userId, username, "", "", page,
                    refresh, true, new TopicSearchCallback.TopicSearchListener() {
                        @Override
                        public void onResult(TopicSection result) {
                            loading = false; // reset loading when request done
                            if (!refresh) {
                                if (listView.getFooterViewsCount() > 0) {
                                    listView.removeFooterView(footerView);
                                }
                            } else {
                                topics.clear();
                            }

                            // Pinned topics take priority: when they are non-empty only they are
                            // appended, and result.topics is not read.
                            if (result.pinnedTopics != null
                                    && result.pinnedTopics.size() > 0) {
                                // A short page ends paging; for example, 4 pinned topics against a
                                // pageSize of 10 sets hasMore to false.
                                if (result.pinnedTopics.size() < pageSize)
                                    hasMore = false;
                                topics.addAll(result.pinnedTopics);
                                updateTopicList(UserTopicsFragment.this);
                            } else if (result.topics != null && result.topics.size() > 0) {
                                if (result.topics.size() < pageSize)
                                    hasMore = false;
                                topics.addAll(result.topics);
                                updateTopicList(UserTopicsFragment.this);
                            } else {
                                // An empty result ends paging; the placeholder is added only on
                                // page 1, so an empty later page leaves the list as it was.
                                hasMore = false;
                                if (page == 1) {
                                    topics.add(new NoTopicView());
                                }
                                updateTopicList(UserTopicsFragment.this);
                            }
                        }
                    });
        } else {
            // This path has no page parameter and always sets hasMore to false, so onScroll never
            // asks it for a second page.
            UserTopicLoader loader = new UserTopicLoader(activity, forumStatus);
            loader.listener = new UserTopicLoader.TopicsListener() {
                @Override
                public void onTopicsLoaded(TopicSection result) {
                    loading = false; // reset loading when request done
                    if (!refresh) {
                        if (listView.getFooterViewsCount() > 0) {
                            listView.removeFooterView(footerView);
                        }
                    } else {
                        topics.clear();
                    }
                    // An empty result shows the empty view on the first page and hides the
                    // refresh indicator and the progress view.
                    hasMore = false; // this request has no further pages
                    // Only pinnedTopics is read from this result; anything else is shown as empty.
                    if (result.pinnedTopics != null
                            && result.pinnedTopics.size() > 0) {
                        for (Topic topic : result.pinnedTopics) {
                            topics.add(topic);
                        }
                        updateTopicList(UserTopicsFragment.this);
                    } else {
                        if (page == 1) {
                            topics.add(new NoTopicView());
                        }
                        updateTopicList(UserTopicsFragment.this);
                    }
                }
            };

            // Builds the call's arguments in order: the username as UTF-8 bytes first, then the
            // userId, each only when it is non-null and non-empty. If both are empty the list is
            // empty.
            ArrayList<Object> params = new ArrayList<>();
            if (username != null && !username.equals("")) {
                try {
                    params.add(username.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            if (userId != null && !userId.equals("")) {
                params.add(userId);
            }

            // The loader's engine performs the remote call and delivers its result to the
            // onTopicsLoaded listener set above.
            loader.engine.call("get_user_topic", params);
        }
    }

    /**
     * Update topic list view
     */
    public static void updateTopicList(UserTopicsFragment fragment) {
        fragment.refreshLayout.setRefreshing(false); // stop the refresh indicator
        TopicListAdapter adapter = fragment.adapter;
        // The adapter gets the fragment's list itself rather than a copy, so later changes to
        // topics show after the next notifyDataSetChanged.
        adapter.items = fragment.topics;
        adapter.notifyDataSetChanged();
        // Hides the initial progress view once any result, even an empty one, has been applied.
        fragment.progressView.setVisibility(View.GONE);
    }
}
