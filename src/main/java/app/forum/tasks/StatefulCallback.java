/*
 * Hands each successful reply to ResultDispatcher, whose listener receives the parsed response, or
 * null when parsing fails.
 */
package app.forum.tasks;

import app.account.HttpRequestHelper;

public class StatefulCallback extends HttpRequestHelper.Callback2 {

  public final ResultDispatcher holder;

  @Override
  public void onSuccess(Object data) {
    ResultDispatcher.dispatchResult(holder, data);
  }

  public StatefulCallback(ResultDispatcher holder) {
    this.holder = holder;
  }
}
