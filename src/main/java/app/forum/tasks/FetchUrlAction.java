/*
 * Fetches a URL when an Rx observable is subscribed, using the context of the owning
 * NotificationRequest. JsonResponseCallback parses the JSON reply and emits on the same emitter.
 */
package app.forum.tasks;

import com.melvodex.base.network.action.OkTkAjaxAction;

import rx.Emitter;
import rx.functions.Action1;

public class FetchUrlAction implements Action1 {

  public final NotificationRequest service;
  public final String url;

  @Override
  public void call(Object arg) {
    Emitter emitter = (Emitter) arg;
    OkTkAjaxAction requestHelper = new OkTkAjaxAction(service.context);
    JsonResponseCallback callback = new JsonResponseCallback(this, emitter);
    requestHelper.syncGetObject(url, callback);
  }

  public FetchUrlAction(NotificationRequest service, String url) {
    this.service = service;
    this.url = url;
  }
}
