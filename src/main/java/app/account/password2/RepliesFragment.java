/*
 * Shows a paged list of a user's replies in one forum. onActivityCreated finds the forum status
 * from the arguments, the saved state or the host activity, then calls loadTopics. Results are
 * staged in items and moved into the adapter by refreshList. onScroll requests the next page when
 * the last row becomes visible and enables pull-to-refresh only at the top, while the loading,
 * hasMore and page fields keep scrolling from starting a second request during one in progress.
 */
package app.account.password2;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.forum.cache.AppUtils;
import app.forum.home.ProfileTopicAdapter;
import app.forum.tasks.TopicSearchCallback;
import app.forum.tasks.UserTopicLoader;
import app.base.BaseFragment2;
import app.post.data.TopicSection;
import app.toolbar.BaseForumActivity;
import app.util.ForumStatusCache2;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.view.MelvoDexLoading;
import com.melvodex.postlib.model.Topic;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class RepliesFragment extends BaseFragment2 implements AbsListView.OnScrollListener {
    public MelvoDexLoading loadingView;
    public ListView listView;
    /**
     * Staging buffer: load callbacks append new topics here, and refreshList copies them into the
     * adapter and then clears it.
     */
    public List<Object> items = new ArrayList<>();
    public ProfileTopicAdapter adapter;
    public String userId;
    public String username;
    public SwipeRefreshLayout refreshLayout;
    public Activity activity;
    public ForumStatus forumStatus;

    /**
     * Set from forumStatus.isAdvancedSearch(); true uses the paged search, false a single
     * user-reply request.
     */
    public boolean advancedSearch = true;
    /**
     * 1-based page number; incremented before each scroll-triggered load and reset to 1 on
     * refresh.
     */
    public int page = 1;
    public boolean loading = false;
    public boolean hasMore = true;
    /**
     * A page with fewer topics than this is treated as the last one; for example, 7 results set
     * hasMore to false.
     */
    public int pageSize = 10;
    /**
     * Loading spinner appended below the list while another page is fetched.
     */
    public View footerView;

    public RepliesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.replies_layout, container, false);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new ProfileRefreshListener(this));
        listView = view.findViewById(R.id.replies_list);
        listView.setDivider(null);
        listView.setSelector(R.color.transparent);
        listView.setOnScrollListener(this);
        loadingView = view.findViewById(com.melvodex.iap.R.id.progress);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        footerView = new MelvoDexLoading(activity, null);
        refreshLayout.setColorSchemeResources(AppUtils.getRefreshColors());
        // Arguments take priority; savedInstanceState is read only when the fragment has no
        // arguments, using the keys written in onSaveInstanceState.
        Bundle bundle = getArguments() != null ? getArguments() : savedInstanceState;
        if (bundle != null) {
            userId = bundle.getString("userId", "");
            username = bundle.getString("username", "");
            forumStatus = ForumStatusCache2.SingletonHolder.INSTANCE.get(bundle.getInt("melvodex_forum_id", 0));
        }
        // If the id was missing or not cached, the host forum activity's forumId is tried.
        if (forumStatus == null && activity instanceof BaseForumActivity) {
            forumStatus = ForumStatusCache2.SingletonHolder.INSTANCE.get(((BaseForumActivity) activity).forumId);
        }
        // With no forum status the fragment stops here and never loads.
        if (forumStatus == null) {
            return;
        } else {
            advancedSearch = forumStatus.isAdvancedSearch();
            loadTopics(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("userId", userId);
        outState.putString("username", username);
        // The user fields are always written but the forum id only when a status is known; the
        // restore path then reads 0 and falls back to the activity.
        if (forumStatus == null) {
            return;
        }
        outState.putInt("melvodex_forum_id", forumStatus.melvodexForum.getId());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Scroll distance from the top is estimated as the first child's hidden height plus the
        // rows above it times the child's height. For example, position 2, height 100 and top -30
        // give 230, which disables refresh; only 0 with no load running enables it.
        View topOfList = view.getChildAt(0);
        int mCurrentError = topOfList == null ? 0 : (-topOfList.getTop()) +
                (view.getFirstVisiblePosition() * topOfList.getHeight());
        if (mCurrentError == 0 && !loading) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }

        // Reaching the last row loads the next page: with 10 items, first visible 6 and 4 visible,
        // 6 + 4 = 10 triggers page 2 when hasMore is true and no load is running.
        if (totalItemCount != 0 && (firstVisibleItem + visibleItemCount) == totalItemCount) {
            if (hasMore && !loading) {
                page = page + 1;
                loadTopics(false);
            }
        }
    }

    /**
     * Stops the refresh spinner and moves the staged items into the adapter.
     */
    public static void refreshList(RepliesFragment fragment) {
        fragment.refreshLayout.setRefreshing(false);
        // The first call creates the adapter and seeds it with the staged items; later calls
        // append to its dataList and notify it.
        if (fragment.adapter == null) {
            fragment.adapter = new ProfileTopicAdapter(fragment.activity, fragment.forumStatus, fragment.listView);
            if (fragment.adapter.dataList != null) {
                fragment.adapter.dataList.clear();
                fragment.adapter.dataList.addAll(fragment.items);
            }
            // A footer is added before setAdapter and removed afterwards; on older platforms a
            // ListView only accepts footers later if one existed when the adapter was set.
            if (fragment.listView.getFooterViewsCount() == 0)
                fragment.listView.addFooterView(fragment.footerView);
            fragment.listView.setAdapter(fragment.adapter);
            if (fragment.listView.getFooterViewsCount() > 0) {
                fragment.listView.removeFooterView(fragment.footerView);
            }
        } else {
            if (fragment.adapter.dataList != null) {
                for (Object item : fragment.items) {
                    fragment.adapter.dataList.add(item);
                }
            }
            fragment.adapter.notifyDataSetChanged();
        }
        // Clearing the buffer after copying keeps the next page from re-adding the same topics.
        fragment.items.clear();
        fragment.loadingView.setVisibility(View.GONE);
    }


    public final void loadTopics(final boolean refresh) {
        if (!refresh && listView.getFooterViewsCount() == 0)
            listView.addFooterView(footerView);
        loading = true;
        if (advancedSearch) {
            TopicSearchCallback searcher = new TopicSearchCallback(activity, forumStatus);
            // On a refresh, paging starts again from page 1.
            if (refresh) {
                page = 1;
                hasMore = true;
            }
            searcher.search("", false, true, userId, username, "", "",
                    page, refresh, false, new TopicSearchCallback.TopicSearchListener() {
                        @Override
                        public void onResult(TopicSection section) {
                            loading = false;
                            // A paging result removes the footer, and a refresh result first
                            // discards any staged items.
                            if (!refresh) {
                                if (listView.getFooterViewsCount() > 0) {
                                    listView.removeFooterView(footerView);
                                }
                            } else {
                                items.clear();
                            }
                            // Pinned topics are used when present, otherwise topics. Either list
                            // being shorter than pageSize ends paging, and on refresh the
                            // adapter's old data is cleared before the new page is appended.
                            if (section.pinnedTopics != null && section.pinnedTopics.size() > 0) {
                                int size = section.pinnedTopics.size();
                                if (size < pageSize)
                                    hasMore = false;
                                for (Topic etopic : section.pinnedTopics) {
                                    items.add(etopic);
                                }
                                if (refresh && adapter != null)
                                    adapter.getDataList().clear();
                                refreshList(RepliesFragment.this);
                            } else {
                                if (section.topics != null && section.topics.size() > 0) {
                                    int size = section.topics.size();
                                    if (size < pageSize)
                                        hasMore = false;
                                    for (Topic etopic : section.topics) {
                                        items.add(etopic);
                                    }
                                    if (refresh && adapter != null)
                                        adapter.getDataList().clear();
                                    refreshList(RepliesFragment.this);

                                } else {
                                    // An empty page ends paging. On page 1 a NoTopicView
                                    // placeholder is listed instead of topics, while an empty
                                    // later page adds nothing.
                                    hasMore = false;
                                    if (page == 1) {
                                        items.add(new NoTopicView());
                                        refreshList(RepliesFragment.this);
                                    }
                                }
                            }
                        }
                    });
        } else {
            // Without advanced search, one request fetches the user's replies and paging ends,
            // since the callback sets hasMore to false; only pinnedTopics are read from the
            // result.
            UserTopicLoader loader = new UserTopicLoader(activity, forumStatus);
            String user_name = username;
            String user_id = userId;
            UserTopicLoader.TopicsListener listener = new UserTopicLoader.TopicsListener() {
                @Override
                public void onTopicsLoaded(TopicSection section) {
                    loading = false;
                    hasMore = false;
                    if (section.pinnedTopics != null && section.pinnedTopics.size() > 0) {
                        for (Topic etopic : section.pinnedTopics) {
                            items.add(etopic);
                        }
                    }
                    if (refresh && adapter != null && adapter.getDataList() != null)
                        adapter.getDataList().clear();
                    refreshList(RepliesFragment.this);
                }
            };
            // Arguments are the username as UTF-8 bytes, then the user id, each only when
            // non-empty, so with an empty username the id becomes the first argument.
            ArrayList arrayList = new ArrayList();
            if (user_name != null && !user_name.equals("")) {
                try {
                    arrayList.add(user_name.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (user_id != null && !user_id.equals(""))
                arrayList.add(user_id);
            loader.listener = listener;
            loader.engine.call("get_user_reply_post", arrayList);
        }
    }
}
