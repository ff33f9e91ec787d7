/*
 * Emitter body for Observable.create that requests gold point data for one post through a
 * synchronous engine call. NotificationListCallback holds the emitter and receives the engine's
 * reply.
 */
package app.notice.award;

import app.text.StringHelper;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public final class GoldPointDataAction implements Action1 {
   public final AwardMessageFormatter owner;
   public final String postId;
   public final int page;
   public final int perPage;

   public GoldPointDataAction(AwardMessageFormatter owner, String postId, int page, int perPage) {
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
      MelvodexEngine engine = new MelvodexEngine(new NotificationListCallback(emitter, owner), owner.forumStatus, owner.context, null);
      // Argument order is fixed: the post id first, then page and per-page as Integers, e.g.
      // [postId, 1, 20].
      ArrayList list = StringHelper.createSingletonList(postId);
      list.add(Integer.valueOf(page));
      list.add(Integer.valueOf(perPage));
      engine.callSyncList("get_gold_point_data", list);
   }
}
