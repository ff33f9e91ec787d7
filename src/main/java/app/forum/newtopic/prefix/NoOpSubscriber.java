/*
 * Callback2 whose success handler ignores the result; the constructor discards its activity
 * argument.
 */
package app.forum.newtopic.prefix;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

import app.account.HttpRequestHelper;

public class NoOpSubscriber extends HttpRequestHelper.Callback2 {
  public NoOpSubscriber(CreateTopicActivity activity) {

  }

  @Override
  public void onSuccess(Object result) {

  }
}
