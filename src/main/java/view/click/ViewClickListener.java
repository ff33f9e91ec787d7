/*
 * Forwards each click on the view to its subscriber as a null item, and stops forwarding once the
 * subscriber has unsubscribed.
 */
package view.click;

import android.view.View;

import rx.Subscriber;

public class ViewClickListener implements View.OnClickListener {
  public final Subscriber<? super Void> subscriber;

  public ViewClickListener(
      ViewClickOnSubscribe source,
      Subscriber<? super Void> subscriber) {
    this.subscriber = subscriber;
  }

  @Override public void onClick(View v) {
    if (!subscriber.isUnsubscribed()) {
      subscriber.onNext(null);
    }
  }
}
