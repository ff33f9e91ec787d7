/*
 * Filters a newly loaded Topic so its post list keeps only posts whose ids are not yet in the
 * fragment's postsById map. The topic's own list is refilled in place, and the same topic is
 * returned wrapped in an Observable.
 */
package app.notice.award;

import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;

public class PostFilterFunction implements Func1 {
    public final ThreadFragment presenter;

    public PostFilterFunction(ThreadFragment forumTopicFragment) {
        this.presenter = forumTopicFragment;
    }

    @Override
    public Object call(Object obj) {
        ThreadFragment forumTopicFragment = this.presenter;
        ArrayList<PostData> arrayList = new ArrayList<>();
        Topic topic = (Topic) obj;
        for (PostData postData : topic.getPostDatas()) {
            if (forumTopicFragment.postsById.get(postData.getPostId()) == null) {
                arrayList.add(postData);
            }
        }
        // The list is cleared and refilled rather than replaced, so any other holder of this topic
        // object sees the filtered posts too.
        topic.getPostDatas().clear();
        topic.getPostDatas().addAll(arrayList);
        return Observable.just(topic);
    }
}
