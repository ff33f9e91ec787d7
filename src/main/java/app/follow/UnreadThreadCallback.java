/*
 * Passes each engine response to ForumTopicApi.handleThreadResult together with the forum service,
 * the method name get_thread_by_unread and the ThreadCallback given at construction. Handling is
 * left to that static method and callback instead of an Observable.
 */
package app.follow;

import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.AbstractEngineListener;

public class UnreadThreadCallback extends AbstractEngineListener {
  public final ForumTopicApi forumService;
  public final ForumTopicApi.ThreadCallback threadListener;

  public UnreadThreadCallback(final ForumTopicApi forumService, final ForumTopicApi.ThreadCallback threadListener) {
    this.forumService = forumService;
    this.threadListener = threadListener;
  }

  @Override
  public void onEngineResponse(EngineResponse engineResponse) {
    ForumTopicApi.handleThreadResult(this.forumService, engineResponse, "get_thread_by_unread", this.threadListener);
  }
}
