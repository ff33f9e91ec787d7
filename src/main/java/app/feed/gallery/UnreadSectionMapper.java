/*
 * Turns a topic-list result into the unread discussions section, a typed value with section code 7
 * whose key is the localized title and whose type is the forum id. A failure leaves data unset,
 * marks the value invalid and moves the code and message into index and extra. A success fills
 * data with at most five topic view models.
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

public class UnreadSectionMapper implements Func1 {
    public final ForumFeedFragment fragment;

    public UnreadSectionMapper(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object call(Object objResult) {
        TopicListApi.TopicListResult result = (TopicListApi.TopicListResult) objResult;
        TypedValue2 itemData = new TypedValue2<>(7);
        itemData.key = fragment.getString(R.string.unread_discussions);
        itemData.type = fragment.forumStatus.getId();
        if(!result.success){
            itemData.valid = false;
            itemData.index = result.code;
            itemData.extra = result.message;
        } else {
            ArrayList<TrendingTopicOrBlogViewModel> trendingTopics = new ArrayList<>();
            // An empty topic list still yields a valid section with an empty data list rather than
            // a failure.
            if (AppUtils.isCollectionNotEmpty(result.topics)) {
                if (result.topics.size() <= 5) {
                    for (Topic topic : result.topics) {
                        trendingTopics.add(new TrendingTopicOrBlogViewModel(topic, 2));
                    }
                } else {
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
