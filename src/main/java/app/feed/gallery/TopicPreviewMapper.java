/*
 * Maps the list emitted by the follow-status check in ForumHomeLoader to a typed value with type
 * code 16, keeping at most five entries and using the loader's fragment for the forum id.
 */
package app.feed.gallery;

import app.forum.cache.AppUtils;
import app.post.data.TypedValue2;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class TopicPreviewMapper implements Func1 {
    public final ForumHomeLoader loader;

    public TopicPreviewMapper(ForumHomeLoader loader) {
        this.loader = loader;
    }

    @Override
    public Object call(Object usersObj) {
        List newTopics = (List) usersObj;
        List topics = new ArrayList<>();
        if (AppUtils.isCollectionNotEmpty(newTopics)) {
            // Six or more entries keep only indices 0 to 4.
            if (newTopics.size() > 5) {
                topics.addAll(newTopics.subList(0, 5));
            } else {
                topics.addAll(newTopics);
            }
        }
        return new TypedValue2<>(16, loader.fragment.forumStatus.getId(), topics);
    }
}
