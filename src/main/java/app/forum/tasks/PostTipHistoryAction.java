/*
 * Fetches the tip history of a forum post as a form POST when the observable is subscribed. The
 * body starts from the app's request parameters with device fields added, then fid and pid, and
 * tid only when a thread id is given. The reply passes through PostObjectCallback to
 * UserListSubscriber, which emits on the same emitter and knows the forum id.
 */
package app.forum.tasks;

import android.content.Context;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.Map;

import app.account.PostObjectCallback;
import app.network.request.OkHttpManager;
import app.network.request.RequestParams;
import app.text.StringHelper;
import app.util.StringUtils;
import kotlin.jvm.internal.Intrinsics;
import rx.Emitter;
import rx.functions.Action1;

public final class PostTipHistoryAction implements Action1 {
   public final AppContextHolder2 service;
   public final String forumId;
   public final String postId;
   public final String threadId;

   @Override
   public final void call(Object subscriber) {
      AppContextHolder2 holder = this.service;
      String forum = this.forumId;
      String post = this.postId;
      String thread = this.threadId;
      Emitter emitter = (Emitter)subscriber;
      // The forum and post ids must be non-null, or these checks throw NullPointerException. The
      // thread id may be null or empty, and in that case tid is left out.
      Intrinsics.checkNotNullParameter(holder, "this$0");
      Intrinsics.checkNotNullParameter(forum, "$melvodexForumId");
      Intrinsics.checkNotNullParameter(post, "$postId");
      Context appContext = holder.appContext;
      OkTkAjaxAction requestHelper = new OkTkAjaxAction(appContext);
      RequestParams requestParams = RequestParams.create(holder.appContext);
      requestParams.addDeviceParams(true, true);
      HashMap<String, Object> paramMap = requestParams.getAppParams();
      Intrinsics.checkNotNullExpressionValue(paramMap, "paramMap");
      paramMap.put("fid", forum);
      paramMap.put("pid", post);
      if (StringUtils.isNotEmpty(thread)) {
         paramMap.put("tid", thread);
      }
      UserListSubscriber callback = new UserListSubscriber(emitter, forum);
      HashMap stringParams = new HashMap<>();
      for (Map.Entry entry : paramMap.entrySet()) {
         try {
            // Values whose toString throws, such as nulls, are dropped from the body, so every
            // value that is sent is a string.
            stringParams.put(entry.getKey(), entry.getValue().toString());
         } catch (Exception e) {
            // entries without a value are left out
         }
      }
      RequestCall call = StringHelper.buildPostRequest("https://apis.forum-app.example/api/kin/post_tip_history", stringParams);
      long timeout = requestHelper.timeout;
      // Only a positive timeout overrides the request's write and read timeouts.
      if (timeout > 0L) {
         call.writeTimeOut(timeout);
         call.readTimeOut(requestHelper.timeout);
      }
      call.syncExecute(OkHttpManager.getClient(requestHelper.context),
              new PostObjectCallback(requestHelper, callback, "https://apis.forum-app.example/api/kin/post_tip_history", stringParams));
   }

   public PostTipHistoryAction(AppContextHolder2 service, String forumId, String postId, String threadId) {
      this.service = service;
      this.forumId = forumId;
      this.postId = postId;
      this.threadId = threadId;
   }
}
