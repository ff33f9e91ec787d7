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

  public static class ActionConfig {
    public int timeout;
    public boolean enabled;
    public String tag;
  }
}
