/*
 * Sends an add-emotion request for a post through the forum engine when an Rx observable is
 * subscribed. The engine's reply goes to AddPostEmotionCallback, which emits on the same emitter,
 * so this action emits nothing itself.
 */
package app.forum.tasks;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;
import java.util.Objects;

import rx.Emitter;
import rx.functions.Action1;

public final class AddPostEmotionAction implements Action1 {
  public final ForumContext forumContext;
  public final String postId;
  public final String emotion;

  @Override
  public final void call(Object subscriber) {
    ForumContext context = forumContext;
    String post = postId;
    String emotionType = emotion;
    Emitter emitter = (Emitter) subscriber;
    Objects.requireNonNull(context);
    // The engine reads this list by position: the post id first, then the emotion type.
    ArrayList params = new ArrayList();
    params.add(post);
    params.add(emotionType);
    new MelvodexEngine(new AddPostEmotionCallback(context, emitter), context.forumStatus, context.context, null).callSyncList("add_post_emotion", params);
  }

  public AddPostEmotionAction(ForumContext forumContext, String postId, String emotion) {
    this.forumContext = forumContext;
    this.postId = postId;
    this.emotion = emotion;
  }
}
