/*
 * Merges an announcement result and a sticky result into one topic list wrapped in a TypedValue2.
 * The merge succeeds when either request succeeded. Sticky topics come first and announcements
 * follow. A topic without new posts is dropped if its id was saved as dismissed for this forum.
 */
package app.feed.gallery;

import app.blog.request.TopicListApi;
import app.forum.cache.AppUtils;
import app.post.data.TypedValue2;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

import rx.functions.Func2;

public class FeedMergeFunc implements Func2 {
    public final ForumFeedFragment holder;

    public FeedMergeFunc(ForumFeedFragment holder) {
        this.holder = holder;
    }

    @Override
    public Object call(Object annValue, Object stickyValue) {
        TopicListApi.TopicListResult annResult = (TopicListApi.TopicListResult) annValue;
        TopicListApi.TopicListResult stickyResult = (TopicListApi.TopicListResult) stickyValue;

        TypedValue2<ArrayList<Topic>> mergeIndexResult = new TypedValue2(11);
        // The merge fails only when both requests failed. In that case the code and message come
        // from the sticky result.
        if (annResult.success || stickyResult.success) {
            ArrayList<Topic> allList = new ArrayList();
            if (stickyResult.success && AppUtils.isCollectionNotEmpty(stickyResult.topics)) {
                allList.addAll(stickyResult.topics);
            }
            if (annResult.success && AppUtils.isCollectionNotEmpty(annResult.topics)) {
                allList.addAll(annResult.topics);
            }
            final ArrayList<Topic> topicList = new ArrayList();
            // These are the ids that AnnouncementRemoveClickListener saves when a card is removed.
            ArrayList<String> stickyArray = TkForumDaoCore.getAnnDao().getAnnIdsByFid(holder.forumStatus.getForumId());

            // read topics that were already dismissed are left out
            for (Topic topic : allList) {

                // A topic with new posts is kept even if its id was dismissed. Nothing removes
                // duplicates, so a topic that appears in both results is added twice.
                if (!topic.getNewPost()) {

                    if (stickyArray.contains(topic.getId()))
                        continue;
                    topicList.add(topic);

                } else {
                    topicList.add(topic);
                }
            }
            mergeIndexResult.valid = true;
            mergeIndexResult.data = topicList;
        } else {
            mergeIndexResult.valid = false;
            mergeIndexResult.index = stickyResult.code;
            mergeIndexResult.extra = stickyResult.message;
        }

        return mergeIndexResult;
    }
}
