/*
 * Rx flatMap function: passes a topic through when it already has posts, otherwise refetches the
 * thread around the fragment's last post index.
 */
package app.notice.award;

import app.forum.cache.AppUtils;

import com.melvodex.postlib.model.Topic;

import rx.Observable;
import rx.functions.Func1;

public class TopicPageLoader implements Func1 {
   public final ThreadFragment fragment;

   public TopicPageLoader(ThreadFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public Object call(Object o) {
      Topic topic = (Topic) o;
      Observable observable;
      if (AppUtils.isEmpty(topic.getPostDatas())) {
         // reload the block of 10 posts around the last known position
         ThreadFragment fragment = this.fragment;
         int lastPostIndex = fragment.lastPostIndex;
         // E.g. lastPostIndex 23 gives 20 to 29, but 29 gives 20 to 39, because the +1 pushes the
         // end into the next block of ten.
         int end = (lastPostIndex + 1) / 10 * 10 + 10 - 1;
         observable = fragment.fetchThread(lastPostIndex / 10 * 10, end, false);
      } else {
         observable = Observable.just(topic);
      }
      return observable;
   }
}
