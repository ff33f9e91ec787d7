/*
 * Emitter body that posts a paged VIP award request for one post and routes the reply to
 * VipAwardCallback, which holds the emitter. App and device parameters plus fid, pid, page and
 * per_page are converted to strings. The action's timeout is applied when positive, and the call
 * runs synchronously through the shared OkHttp manager for the action's context.
 */
package app.notice.award;

import android.content.Context;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.Map;

import app.account.PostObjectCallback;
import app.network.request.OkHttpManager;
import app.network.request.RequestParams;
import app.text.StringHelper;

import rx.Emitter;
import rx.functions.Action1;

public final class VipAwardAction implements Action1 {
   public final AwardMessageFormatter owner;
   public final String postId;
   public final int page;
   public final int perPage;

   public VipAwardAction(AwardMessageFormatter owner, String postId, int page, int perPage) {
      this.owner = owner;
      this.postId = postId;
      this.page = page;
      this.perPage = perPage;
   }

   @Override
   public final void call(Object o) {
      AwardMessageFormatter owner = this.owner;
      String postId = this.postId;
      int page = this.page;
      int perPage = this.perPage;
      Emitter emitter = (Emitter) o;
      RequestParams params = RequestParams.create(owner.context);
      // Device parameters are added before the map is read, so they are sent along with the
      // request.
      params.addDeviceParams(true, true);
      HashMap<String, Object> map = params.getAppParams();
      map.put("fid", owner.forumStatus.getId());
      map.put("pid", postId);
      map.put("page", page);
      map.put("per_page", perPage);
      Context context = owner.context;
      OkTkAjaxAction action = new OkTkAjaxAction(context);
      VipAwardCallback callback = new VipAwardCallback(emitter, owner);
      // request values are sent as strings; entries that cannot be converted are skipped
      HashMap stringParams = new HashMap<>();
      for (Map.Entry entry : map.entrySet()) {
         try {
            stringParams.put(entry.getKey(), entry.getValue().toString());
         } catch (Exception e) {}
      }
      RequestCall call = StringHelper.buildPostRequest("https://apis.example/api/user/account/list_post_vip_award", stringParams);
      long timeout = action.timeout;
      // A timeout of zero or less leaves the client's own write and read timeouts in place.
      if (timeout > 0L) {
         call.writeTimeOut(timeout);
         call.readTimeOut(action.timeout);
      }
      // PostObjectCallback receives the same URL and string parameters, along with the action and
      // the callback.
      call.syncExecute(OkHttpManager.getInstance(action.context),
            new PostObjectCallback(action, callback, "https://apis.example/api/user/account/list_post_vip_award", stringParams));
   }
}
