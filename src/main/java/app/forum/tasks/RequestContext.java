/*
 * Keeps an activity's application context and a new connection helper for requests made with it.
 */
package app.forum.tasks;

import android.app.Activity;
import android.content.Context;

import app.task.queue.ConnectionHelper;

public class RequestContext {
  public Context context;
  public ConnectionHelper engine;

  public RequestContext(Activity activity) {
    context = activity.getApplicationContext();
    engine = new ConnectionHelper();
  }
}
