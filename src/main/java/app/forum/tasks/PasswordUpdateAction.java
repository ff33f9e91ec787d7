/*
 * Sends a password update as a form POST when the observable is subscribed, and hands the reply to
 * PasswordChangeCallback on the same emitter.
 */
package app.forum.tasks;

import android.content.Context;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.account.PostObjectCallback;
import app.network.request.OkHttpManager;
import app.text.StringHelper;
import rx.Emitter;
import rx.functions.Action1;

public class PasswordUpdateAction implements Action1 {
  public final AppContextHolder holder;
  public final HashMap params;

  public PasswordUpdateAction(AppContextHolder holder, HashMap params) {
    this.holder = holder;
    this.params = params;
  }

  @Override
  public void call(Object arg) {
    Emitter emitter = (Emitter) arg;
    Context context = holder.context;
    OkTkAjaxAction requestHelper = new OkTkAjaxAction(context);
    HashMap paramMap = StringHelper.buildConfigMap(holder.context, true, true);
    // The caller's parameters are merged after the device config, so a caller key replaces a
    // config key of the same name.
    paramMap.putAll(params);
    PasswordChangeCallback callback = new PasswordChangeCallback(this, emitter);
    HashMap stringParams = new HashMap<>();
    for (Map.Entry entry : (Set<Map.Entry>) paramMap.entrySet()) {
      // A null value throws on toString, and the exception is caught, so that key is not sent.
      try {
        stringParams.put(entry.getKey(), entry.getValue().toString());
      } catch (Exception e) {
        // entries without a value are left out
      }
    }
    RequestCall call = StringHelper.buildPostRequest("https://apis.forum-app.example/api/user/password/update", stringParams);
    long timeout = requestHelper.timeout;
    // A timeout of zero or less leaves the call's read and write timeouts unset.
    if (timeout > 0L) {
      call.writeTimeOut(timeout);
      call.readTimeOut(requestHelper.timeout);
    }
    // The request runs through the shared client for this context. PostObjectCallback receives the
    // outcome together with the URL and parameters.
    call.syncExecute(OkHttpManager.getClient(requestHelper.context),
        new PostObjectCallback(requestHelper, callback, "https://apis.forum-app.example/api/user/password/update", stringParams));
  }
}
