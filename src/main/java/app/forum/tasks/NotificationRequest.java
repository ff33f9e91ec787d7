/*
 * Sends feed requests built from a feed id, using the application context. After the request
 * succeeds, updateNotificationData posts an event that carries the notification data.
 * sendFeedRequest ignores the reply.
 */
package app.forum.tasks;

import android.content.Context;

import com.syledor.tapatalkpro.bean.NotificationData;
import com.melvodex.base.network.action.OkTkAjaxAction;

import app.account.HttpRequestHelper;
import app.forum.cache.AppUtils;
import app.network.request.BlogUrlBuilder;
import app.util.ExtraBundle;

public class NotificationRequest {

  public Context context;

  public void updateNotificationData(NotificationData notificationData) {
    String url = BlogUrlBuilder.buildFeedUrl(context, notificationData.getFeedId());
    Context ctx = context;
    OkTkAjaxAction requestHelper = new OkTkAjaxAction(ctx);
    HttpRequestHelper.Callback2 callback = new HttpRequestHelper.Callback2() {
      @Override
      public void onSuccess(Object data) {
        // Receivers match the event by this action string and read the data under the
        // notification_data key.
        ExtraBundle extras =
            new ExtraBundle("com.syledor.tapatalkpro.activity|update_notificationdata");
        extras.getExtras().put("notification_data", notificationData);
        AppUtils.postEvent(extras);
      }
    };
    requestHelper.getObject(url, callback);
  }

  public void sendFeedRequest(String feedId) {
    String url = BlogUrlBuilder.buildFeedUrl(context, feedId);
    Context ctx = context;
    OkTkAjaxAction requestHelper = new OkTkAjaxAction(ctx);
    HttpRequestHelper.Callback2 callback =
        new HttpRequestHelper.Callback2() {
          @Override
          public void onSuccess(Object data) {}
        };
    requestHelper.getObject(url, callback);
  }

  public NotificationRequest(Context context1) {
    super();
    Context ctx = context1.getApplicationContext();
    // Falls back to the given context when it has no application context.
    if (ctx == null) {
      ctx = context1;
    }
    context = ctx;
  }
}
