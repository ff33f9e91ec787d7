/*
 * Runnable that asks AppUtils.showSoftInput2 to show the soft keyboard for the create-topic
 * activity's message input.
 */
package app.forum.newtopic.prefix;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

import app.forum.cache.AppUtils;

public final class FocusRunnable implements Runnable {
  public final CreateTopicActivity activity;

  public FocusRunnable(CreateTopicActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void run() {
    AppUtils.showSoftInput2(this.activity, this.activity.messageInput);
  }
}
