/*
 * Receives share text and passes it, with the fragment's activity, forum status, topic and the
 * stored post, to ForumLinkHelper.shareTopic. Errors and completion are ignored, so a failed
 * upstream shares nothing.
 */
package app.notice.award;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;

import app.forum.link.ForumLinkHelper;
import app.toolbar.BaseForumActivity;

import rx.Subscriber;

public class TopicSubscriber extends Subscriber {
   public final ThreadFragment fragment;
   public final PostData postData;

   public TopicSubscriber(ThreadFragment fragment, PostData postData) {
      this.fragment = fragment;
      this.postData = postData;
   }

   @Override
   public void onCompleted() {
   }

   @Override
   public void onError(Throwable e) {
   }

   @Override
   public void onNext(Object o) {
      // The emitted item must be a String, or the cast throws.
      String shareText = (String) o;
      ThreadFragment fragment = this.fragment;
      BaseForumActivity activity = fragment.activity;
      ForumStatus forumStatus = fragment.forumStatus;
      Topic topic = fragment.topic;
      this.postData.getPostId();
      ForumLinkHelper.shareTopic(activity, forumStatus, shareText, topic, this.postData);
   }
}
