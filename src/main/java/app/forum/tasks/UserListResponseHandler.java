/*
 * Turns the engine reply for an emotion user list into UserBean objects and emits the list once
 * before completing. The list is empty when the result is missing, is not an array, or holds no
 * maps.
 */
package app.forum.tasks;

import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.EngineResponse;

import java.util.ArrayList;
import java.util.HashMap;

import app.network.request.AbstractEngineListener;
import app.util.MapPrefs;
import kotlin.jvm.internal.Intrinsics;
import rx.Emitter;

public class UserListResponseHandler extends AbstractEngineListener {
   public final ForumContext forumContext;
   public final Emitter emitter;

   @Override
   public void onEngineResponse(EngineResponse engineResponse) {
      ArrayList userBeans = new ArrayList();
      // The reply is cast to HashMap without a check, so a reply of another type throws
      // ClassCastException.
      HashMap responseMap = (HashMap)engineResponse.getResponse();
      MapPrefs responsePrefs = new MapPrefs(responseMap);
      if (responsePrefs.getRaw("result") instanceof Object[]) {
         for(Object arrayObj : (Object[])responsePrefs.getRaw("result")) {
            if (arrayObj instanceof HashMap) {
               int forumId = forumContext.forumStatus.getId();
               HashMap hashMap = (HashMap)arrayObj;
               Intrinsics.checkNotNullParameter(hashMap, "hashMap");
               UserBean userBean = new UserBean();
               MapPrefs prefs = new MapPrefs(hashMap);
               // Each user gets the forum id from the status. user_id defaults to 0, and username
               // and avatar default to empty strings.
               userBean.setFid(forumId);
               userBean.setFuid(prefs.getInteger("user_id", 0));
               userBean.setForumUsername(prefs.getString("username", ""));
               userBean.setForumAvatarUrl(prefs.getString("avatar",  ""));
               userBeans.add(userBean);
            }
         }
      }

      emitter.onNext(userBeans);
      emitter.onCompleted();
   }

   public UserListResponseHandler(ForumContext forumContext, Emitter emitter) {
      this.forumContext = forumContext;
      this.emitter = emitter;
   }

}
