package app.forum.tasks;

import android.content.Context;

/**
 * Holds only the application context, so an activity passed in is not kept.
 */
public class AppContextHolder {
  public Context context;

  public AppContextHolder(Context context) {
    this.context = context.getApplicationContext();
  }

  /**
   * The result of an account change: success, the server code and the message to show.
   */
  public static class ActionConfig {
    public int code;
    public boolean success;
    public String message;
  }
}
