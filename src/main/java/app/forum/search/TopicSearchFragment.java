/*
 * Shows search history and topic results in one adapter list, with history keywords as String
 * items at the front and results as TopicReplyGroup items after them. When the status is ready,
 * the history is shown first. Advanced searches go through buildSearchObservable and normal
 * searches post a keyword, page and optional search id; both pass through processResults into
 * subscribeResults. subscribeResults turns each section's pinned topics into reply groups, merges
 * them into the list by topic id, decides whether more pages exist and advances page.
 */
package app.forum.search;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ViewGroupUtilsApi14;

import app.forum.follow.ForumHelper;
import app.forum.follow.ItemClickListener;
import app.forum.cache.AppUtils;
import app.post.data.ResultHolder;
import app.post.data.TopicSection;
import app.util.StringUtils;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.util.UserAgent;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.model.TopicReplyInfoBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class TopicSearchFragment extends AbstractForumSearchFragment {
    public static final int INITIAL_PAGE = 0;

    public DiscussionCardAdapter topicAdapter;

    /**
     * Sets the fields directly rather than through arguments; the base class saves and restores
     * them through the instance state.
     */
    public static TopicSearchFragment newInstance(String subforumId, String threadId) {
        TopicSearchFragment fragment = new TopicSearchFragment();
        fragment.subforumId = subforumId;
        fragment.threadId = threadId;
        return fragment;
    }

    @Override
    public void showHistory(ArrayList<String> keywords) {
        hideNoData();
        topicAdapter.deleteMode = false;
        if (AppUtils.isCollectionNotEmpty(keywords)) {
            Iterator iterator = topicAdapter.items.iterator();
            while (iterator.hasNext()) {
                Object object = iterator.next();
                if (object instanceof String) {
                    iterator.remove();
                }
            }
            List sections2 = new ArrayList();
            sections2.addAll(keywords);
            sections2.addAll(topicAdapter.items);
            topicAdapter.items.clear();
            topicAdapter.items.addAll(sections2);
            topicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clearList() {
        topicAdapter.items.clear();
        topicAdapter.notifyDataSetChanged();
    }

    @Override
    public void removeHistoryItem(int position) {
        List<Object> items = topicAdapter.items;
        // Removes only when the position is in range and points at a history string, so result
        // items cannot be deleted through this path.
        if (items != null && items.size() > position && topicAdapter.items.get(position) instanceof String) {
            topicAdapter.items.remove(position);
            // only the clear-history entry is left
            if (topicAdapter.items.size() == 1 && topicAdapter.items.get(0) instanceof String) {
                topicAdapter.items.clear();
            }
            topicAdapter.notifyDataSetChanged();
        }
        topicAdapter.notifyDataSetChanged();
    }

    @Override
    public void resetAdapterState() {
        // The adapter exists only after the forum status has loaded and createAdapter has run.
        if (topicAdapter != null) {
            topicAdapter.clearHistoryItems();
        }
    }

    /**
     * Builds the list the same way as showHistory but adds the clear-history marker after the
     * keywords and turns deleteMode on. For example, history [a, b] with items [G1] gives [a, b,
     * "type_clear_history", G1].
     */
    public void showSearchHistory() {
        hideNoData();
        ArrayList history = searchActivity.getSearchHistory();
        topicAdapter.deleteMode = true;
        if (AppUtils.isCollectionNotEmpty(history)) {
            Iterator iterator = topicAdapter.items.iterator();
            while (iterator.hasNext()) {
                Object object = iterator.next();
                if (object instanceof String) {
                    iterator.remove();
                }
            }
            List sections2 = new ArrayList();
            sections2.addAll(history);
            sections2.add("type_clear_history");
            sections2.addAll(topicAdapter.items);
            topicAdapter.items.clear();
            topicAdapter.items.addAll(sections2);
            topicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // With no saved state passed, the expandable groups start in their default state.
        RecyclerViewExpandableItemManager expMgr = new RecyclerViewExpandableItemManager(null);
        topicAdapter = new DiscussionCardAdapter(
                searchActivity,
                expMgr,
                this,
                new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        // View type 0 clears all history, and view type 1 treats the clicked item
                        // as a keyword and submits it through the activity.
                        if (topicAdapter.getGroupItemViewType(pos) == 0) {
                            searchActivity.clearSearchHistory();
                            topicAdapter.clearHistoryItems();
                            topicAdapter.notifyDataSetChanged();
                        } else if (topicAdapter.getGroupItemViewType(pos) == 1) {
                            keyword = (String) topicAdapter.items.get(pos);
                            searchActivity.applySearchKeyword(keyword);
                            ForumSearchActivity.searchSubmitted = true;
                        }
                    }
                }, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                searchActivity.removeHistoryItem(pos);
            }
        });
        topicAdapter.keyword = keyword;
        // The expandable manager needs its wrapped adapter installed in the view, not topicAdapter
        // directly.
        return expMgr.createWrappedAdapter(topicAdapter);
    }

    @Override
    public void onSearchReady(ForumSearchActivity activity) {
        showSearchHistory();
    }

    @Override
    public void searchNormal(int type) {
        if (!keepSearchId) {
            searchId = null;
        }

        LinkedHashMap params = new LinkedHashMap<>();
        // Forums with JSON support get the keyword as a string; all others get its UTF-8 bytes.
        if (requester.forumStatus.isJsonSupport(requester.context)) {
            params.put("keywords", keyword);
        } else {
            params.put("keywords", StringUtils.getUtf8Bytes(keyword));
        }
        // Keyword search asks for 20 results per page.
        params.put("page", page);
        params.put("perPage", 20);
        // The id is sent only when the forum supports it and a previous page supplied one, so the
        // server continues the same result set.
        if (requester.forumStatus.isSearchIDEnabled() && searchId != null) {
            params.put("searchId", searchId);
        }

        subscribeResults(
                processResults(
                        Observable.create(new PostSearchAction(requester, params),
                                Emitter.BackpressureMode.BUFFER).map(new SearchResultMapper2(requester))
                )
        );
    }

    @Override
    public void searchAdvanced(int type) {
        // With nothing to search, the history is shown instead; isLoading must be cleared because
        // startSearch has already set it.
        if (StringUtils.isEmptyString(keyword)) {
            showSearchHistory();
            isLoading = false;
            return;
        }

        // A request runs for a keyword that differs from lastKeyword, or for a load-more of the
        // same keyword.
        if (!keyword.equals(lastKeyword) || keepSearchId) {
            lastKeyword = keyword;
            hideNoData();
            recyclerView.setFootViewVisible(true);
            if (!isRefresh || keepSearchId){
                // For a new keyword that is not a refresh, only the leading String items (the
                // history) are kept and the old results are dropped. The loop stops at the first
                // non-String item.
                if (!keepSearchId) {
                    if (topicAdapter.items != null) {
                        List percentageItems = new ArrayList();
                        for (Object o : topicAdapter.items) {
                            if (o instanceof String) {
                                percentageItems.add(o);
                            } else {
                                break;
                            }
                        }
                        topicAdapter.items.clear();
                        topicAdapter.items.addAll(percentageItems);
                        topicAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // A refresh with a new keyword clears the list completely, history included.
                topicAdapter.items.clear();
                topicAdapter.notifyDataSetChanged();
            }
            AdvancesearchContrast advancesearchContrast = new AdvancesearchContrast();
            advancesearchContrast.SHOWPOSTS = true;
            advancesearchContrast.TITLEONLY = false;
            subscribeResults(buildSearchObservable(advancesearchContrast));
        } else {
            // With the same keyword and no load-more, no request is made; a refresh only clears
            // the history items.
            if (topicAdapter.items.size() != 0 && isRefresh) {
                resetAdapterState();
            }
            isLoading = false;
        }
    }

    public final void subscribeResults(Observable<TopicSection> observable) {
        observable.map(new Func1() {
            @Override
            public Object call(Object o) {
                TopicSection result = (TopicSection) o;
                // The page count rounds up at 20 per page. For example, a total of 45 gives 2 + 1
                // = 3 pages, so the list stops loading more when page is 3. Any total under 20
                // counts as one page.
                final int totalPages = result.total / 20 + (result.total % 20 == 0 ? 0 : 1);
                if ((result.total < 20 ? 1 : totalPages) == page) {
                    recyclerView.setNoMore(true);
                }

                // The wait message clears lastKeyword, so retrying the same keyword counts as a
                // new search instead of being ignored.
                if (!result.hasMore && result.title.toString().startsWith("This forum requires that you wait")) {
                    lastKeyword = "";
                    Toast.makeText(searchActivity, result.title.toString(), Toast.LENGTH_SHORT).show();
                }
                // Only the section's pinned topics become results. Each one becomes a group
                // holding one reply copied from the topic's own post fields.
                List<Topic> sticks = result.pinnedTopics;
                List<TopicReplyGroup> temp = new ArrayList<>();
                if (!AppUtils.isEmpty(sticks)) {
                    for (Topic topic : sticks) {
                        TopicReplyInfoBean topicReplyInfoBean = new TopicReplyInfoBean();
                        topicReplyInfoBean.setPostId(topic.getPostId());
                        topicReplyInfoBean.setUserIconUrl(topic.getIconUrl());
                        topicReplyInfoBean.setUserName(topic.getAuthorName());
                        topicReplyInfoBean.setShortContent(topic.getShortContent());
                        topicReplyInfoBean.setUserId(topic.getAuthorId());
                        topicReplyInfoBean.setReplyTime((int) topic.getTimeStamp());
                        temp.add(new TopicReplyGroup(topic, topicReplyInfoBean));
                    }
                }
                ResultHolder<List<TopicReplyGroup>> holder = new ResultHolder<>();
                holder.flag = result.hasMore;
                holder.message = result.title;
                holder.value = temp;
                return holder;
            }
        }).subscribe(new Subscriber<ResultHolder<List<TopicReplyGroup>>>() {
            @Override
            public void onError(Throwable throwable) {
                // A failure shows the empty message only if nothing is listed yet. Clearing
                // isLoading lets later searches run.
                if (((topicAdapter.items.size() > 0) ? true : false) == false) {
                    showSearchEmpty(keyword);
                }
                isLoading = false;
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(ResultHolder<List<TopicReplyGroup>> resultHolder) {
                hideNoData();
                // Data is shown when more pages remain, when groups arrived, or when the message
                // equals ""; otherwise the server's message becomes the no-data text.
                if (resultHolder.message == "" || resultHolder.flag == true || (resultHolder.value != null && resultHolder.value.size() > 0)) {
                    topicAdapter.keyword = keyword;
                    List<TopicReplyGroup> topicReplyGroups1 = resultHolder.value;
                    if (AppUtils.isCollectionNotEmpty(topicReplyGroups1)) {
                        List<TopicReplyGroup> topicReplyGroups2 = new ArrayList<>();
                        for (TopicReplyGroup topicReplyGroup2 : topicReplyGroups1) {
                            boolean isAdd = true;
                            // A group whose topic id is already listed has its replies appended to
                            // the existing group; otherwise the group is added at the end. For
                            // example, two pages that both contain topic 7 give one group holding
                            // both replies.
                            for (Object obj : topicAdapter.items) {
                                if (!(obj instanceof TopicReplyGroup)) continue;
                                if (topicReplyGroup2.topic.getId().equals(((TopicReplyGroup) obj).topic.getId())) {
                                    ((TopicReplyGroup) obj).replies.addAll(topicReplyGroup2.replies);
                                    isAdd = false;
                                    break;
                                }
                            }
                            if (isAdd) {
                                topicAdapter.items.add(topicReplyGroup2);
                            }
                        }
                        topicAdapter.notifyDataSetChanged();
                        // Expanding every group keeps the merged replies visible without extra
                        // taps.
                        topicAdapter.expandManager.expandAll();
                    }
                    if (topicAdapter.items.size() == 0) {
                        showSearchEmpty(keyword);
                    }
                    // The page advances only on this success path, so a failed or empty-message
                    // response is retried with the same page.
                    page += 1;
                    isLoading = false;
                } else {
                    showNoDataMessage(resultHolder.message, com.syledor.tapatalkpro.activity.R.drawable.empty_topic);
                    isLoading = false;
                }
            }
        });

        // This runs when the subscription is made, not when results arrive, so it counts every
        // request for a page after the first.
        if (page > 1) {
            ForumHelper.trackForumEvent("forum_search_pagination", forumStatus, true);
        }
    }

    @Override
    public void onPostAction(CardActionName action, Topic topic) {
        int ordinal = action.ordinal();
        // Ordinals 31 and 36 open the topic, ordinal 37 opens the author's forum profile, and
        // every other action is ignored.
        if (ordinal != 31 && ordinal != 36) {
            if (ordinal == 37) {
                ViewGroupUtilsApi14.openForumProfile(
                        searchActivity,
                        topic.getDisplayUsername(),
                        topic.getAuthorId(),
                        topic.getIconUrl(),
                        forumStatus.melvodexForum
                );
                MelvodexTracker.getInstance().logEventWithParam("Forum Search: Search Result Click", "Type", "Post");
            }
        } else {
            UserAgent.openTopic(searchActivity, topic, forumStatus, "search", "feed", 4);
            MelvodexTracker.getInstance().logEventWithParam("Forum Search: Search Result Click", "Type", "Post");
        }
    }
}
