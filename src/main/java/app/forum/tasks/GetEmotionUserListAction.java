/*
 * Requests one page of the users who gave a given emotion to a post, when the observable from
 * ForumContext is subscribed. The engine takes the post id, emotion type, start and count as a
 * positional list. UserListResponseHandler turns the reply into a list of users on the same
 * emitter.
 */
package app.forum.tasks;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;
import java.util.Objects;

import rx.Emitter;
import rx.functions.Action1;

public final class GetEmotionUserListAction implements Action1 {
   public final ForumContext forumContext;
   public final String postId;
   public final String emotionType;
   public final Integer start;
   public final Integer count;

   @Override
   public final void call(Object subscriber) {
      ForumContext context = this.forumContext;
      String post = this.postId;
      String emotion = this.emotionType;
      Integer startValue = this.start;
      Integer countValue = this.count;
      Emitter emitter = (Emitter)subscriber;
      // The context supplies the status and the Android context below, so a null context fails
      // here with NullPointerException.
      Objects.requireNonNull(context);
      ArrayList params = new ArrayList();
      params.add(post);
      params.add(emotion);
      params.add(startValue);
      params.add(countValue);
      new MelvodexEngine(new UserListResponseHandler(context, emitter), context.forumStatus, context.context, null).callSyncList("get_emotion_user_list", params);
   }

   public GetEmotionUserListAction(ForumContext forumContext, String postId, String emotionType, Integer start, Integer count) {
      this.forumContext = forumContext;
      this.postId = postId;
      this.emotionType = emotionType;
      this.start = start;
      this.count = count;
   }

}
