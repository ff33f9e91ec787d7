/*
 * Stateless dialog listener that ignores clicks, so any dialog can reuse the single static
 * instance.
 */
package app.forum.newtopic.prefix;

import android.content.DialogInterface;

public final class DefaultClickListener implements DialogInterface.OnClickListener {
    public static final DefaultClickListener INSTANCE = new DefaultClickListener();

  @Override
  public final void onClick(DialogInterface dialog, int which) {

  }
}
