/*
 * Maps a topic-list result to the most recent section of the home feed: a typed value with section
 * code 9 whose key is the localized title. A failed result gets valid set false, with the error
 * code in index, the message in extra and no data; a success gets a list of at most five topic
 * view models, each built with the argument 2.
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

public class MostRecentSectionMapper implements Func1 {
    public final ForumFeedFragment fragment;

    public MostRecentSectionMapper(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object call(Object objResult) {
        TopicListApi.TopicListResult result = (TopicListApi.TopicListResult) objResult;
        TypedValue2 itemData = new TypedValue2<>(9);
        // type holds the forum id, separate from the section code given to the constructor.
        itemData.type = fragment.forumStatus.getId();
        itemData.key = fragment.getString(R.string.most_recent);
        if (!result.success) {
            itemData.valid = false;
            itemData.index = result.code;
            itemData.extra = result.message;
        } else {
            ArrayList<TrendingTopicOrBlogViewModel> newTopics = new ArrayList<>();
            if (AppUtils.isCollectionNotEmpty(result.topics)) {
                if (result.topics.size() <= 5) {
                    for (Topic topic : result.topics) {
                        newTopics.add(new TrendingTopicOrBlogViewModel(topic, 2));
                    }
                } else {
                    for (Topic topic : result.topics.subList(0, 5)) {
                        newTopics.add(new TrendingTopicOrBlogViewModel(topic, 2));
                    }
                }
            }
            itemData.data = newTopics;
        }
        return itemData;
    }
}
