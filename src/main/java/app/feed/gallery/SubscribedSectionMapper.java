/*
 * Builds the subscribed discussions section from a topic-list result as a typed value with section
 * code 8, keyed by its localized title and typed with the forum id. On failure the value is
 * invalid and carries the result's code in index and its message in extra, with data left unset.
 * On success data is a new list of up to five view models.
 */
package app.feed.gallery;

import app.blog.request.TopicListApi;
import app.forum.cache.AppUtils;
import app.forum.viewmodel.TrendingTopicOrBlogViewModel;
import app.post.data.TypedValue2;

import com.melvodex.iap.R;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

import rx.functions.Func1;

public class SubscribedSectionMapper implements Func1 {
    public final ForumFeedFragment fragment;

    public SubscribedSectionMapper(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object call(Object objResult) {
        TopicListApi.TopicListResult result = (TopicListApi.TopicListResult) objResult;
        TypedValue2 itemData = new TypedValue2<>(8);
        itemData.type = fragment.forumStatus.getId();
        itemData.key = fragment.getString(R.string.subscribed_discussions);
        if (!result.success) {
            itemData.valid = false;
            itemData.index = result.code;
            itemData.extra = result.message;
        } else {
            ArrayList<TrendingTopicOrBlogViewModel> trendingTopics = new ArrayList<>();
            if (AppUtils.isCollectionNotEmpty(result.topics)) {
                if (result.topics.size() <= 5) {
                    for (Topic topic : result.topics) {
                        trendingTopics.add(new TrendingTopicOrBlogViewModel(topic, 2));
                    }
                } else {
                    // With 7 topics, subList keeps indices 0 to 4 and drops the last two.
                    for (Topic topic : result.topics.subList(0, 5)) {
                        trendingTopics.add(new TrendingTopicOrBlogViewModel(topic, 2));
                    }
                }
            }
            itemData.data = trendingTopics;
        }
        return itemData;
    }
}
