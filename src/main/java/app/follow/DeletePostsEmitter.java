/*
 * Deletes a list of posts through the forum engine with one asynchronous m_delete_post call per
 * post. All calls share a single engine whose BooleanResultCallback receives the responses
 * together with the subscriber's emitter. Each call's argument list holds the post id, the action
 * code and, when a reason is given, the reason as UTF-8 bytes.
 */
package app.follow;

import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.PostData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

public class DeletePostsEmitter implements Action1 {
  public final ForumTopicApi topicService;
  public final List posts;
  public final int postAction;
  public final String reason;

  public DeletePostsEmitter(final ForumTopicApi topicService, final List posts, final int postAction, final String reason) {
    this.topicService = topicService;
    this.posts = posts;
    this.postAction = postAction;
    this.reason = reason;
  }

  @Override
  public void call(final Object o) {
    // The emitter comes from Observable.create, so this cast assumes the Observable was built for
    // EngineResponse items.
    final Emitter<EngineResponse> emitter = (Emitter<EngineResponse>) o;
    final MelvodexEngine melvodexEngine = new MelvodexEngine(new BooleanResultCallback(this, emitter), this.topicService.forumStatus, this.topicService.context, null);
    for (int i = 0; i < this.posts.size(); ++i) {
      final ArrayList list = new ArrayList<>();
      list.add(((PostData) this.posts.get(i)).getPostId());
      list.add(Integer.valueOf(this.postAction));
      final String reason = this.reason;
      // A null reason leaves the argument list at two entries: post id and action.
      if (reason != null) {
        try {
          list.add(reason.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ex) {
          list.add(this.reason.getBytes());
        }
      }
      melvodexEngine.callAsyncList("m_delete_post", list);
    }
  }
}
