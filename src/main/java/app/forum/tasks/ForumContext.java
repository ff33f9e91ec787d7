/*
 * Holds the forum status and the application context that emotion requests need, and exposes the
 * emotion user-list call as a cold observable.
 */
package app.forum.tasks;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;

import java.util.List;

import rx.Emitter;
import rx.Observable;

public class ForumContext {
   public ForumStatus forumStatus;
   public Context context;

   /**
    * Nothing is sent until subscription, and BUFFER keeps emissions when the subscriber requests
    * slowly.
    */
   public Observable<List<UserBean>> getEmotionUserList(String postId, String emotionType, Integer start, Integer count) {
      return Observable.create(new GetEmotionUserListAction(this, postId, emotionType, start, count), Emitter.BackpressureMode.BUFFER);
   }

   public ForumContext(Context context, ForumStatus forumStatus) {
      this.forumStatus = forumStatus;
      this.context = context.getApplicationContext();
   }

   public static class EmotionResultHolder {
   }
}
