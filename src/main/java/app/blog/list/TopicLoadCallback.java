/*
 * Applies a finished feed load to the blog list. It clears the loading flag and refresh spinner,
 * removes both loading indicators, empties the list and rebuilds it from the result. Resetting the
 * loading flag set by the scroll listener lets paging and refresh start again.
 */
package app.blog.list;

import app.forum.cache.AppUtils;
import app.forum.tasks.FeedParser;
import app.post.data.TopicListResult;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

public class TopicLoadCallback implements FeedParser.FeedListener {

    private final BlogListFragment fragment;

    public TopicLoadCallback(BlogListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFeedLoaded(TopicListResult topicListResult) {
        fragment.loading = false;
        fragment.swipeRefresh.setRefreshing(false);
        fragment.adapter.removeMelvodexLoading();
        fragment.adapter.removeFullScreenLoading();
        // Clearing first lets refreshSignInCard re-add the sign-in card at index 0 under its
        // 30-day rule.
        fragment.adapter.getItems().clear();
        fragment.adapter.refreshSignInCard();

        // On a null or empty result, a fallback card is set unless the sign-in card was just
        // added.
        if (topicListResult == null || AppUtils.isEmptyCollection(topicListResult.forums)) {
            if (!fragment.adapter.getItems().contains(BlogListAdapter.VIEW_TYPE_SIGN_IN_CARD)) {
                fragment.adapter.setCard("page_blog_tag");
            }
        } else {
            // A single Topic with feed type recommend_forums becomes view type 3 in the adapter.
            Topic topic = new Topic();
            topic.setFeedType("recommend_forums");
            fragment.adapter.getItems().add(topic);
            BlogListAdapter adapter = fragment.adapter;
            ArrayList<MelvodexForum> forums = topicListResult.forums;
            if (!AppUtils.isEmptyCollection(forums)) {
                if (adapter.forums == null) {
                    adapter.forums = new ArrayList<>();
                }
                // Cleared before the refill, so the adapter's forums match this result only.
                adapter.forums.clear();
                if (adapter.forums == null) {
                    adapter.forums = new ArrayList<>();
                }
                adapter.forums.addAll(forums);
            }
        }
        fragment.adapter.notifyDataSetChanged();
    }
}
