/*
 * Builds the list of forum sections from the cached forums, then emits it once and completes. Each
 * entry is a PagedList tagged with position 8 that holds its forum. For a forum not in lite mode,
 * its items are the subscribed subforums from the database, sorted by name, followed by a view_all
 * marker.
 */
package app.forum.tasks;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.model.PagedList;
import kotlin.jvm.internal.Intrinsics;
import rx.Emitter;
import rx.functions.Action1;

public final class ForumListLoader implements Action1 {
  public final ApplicationHolder owner;

  @Override
  public final void call(Object arg) {
    ApplicationHolder holder = this.owner;
    Emitter emitter = (Emitter)arg;
    // These checks throw NullPointerException on a null owner or a null forum list instead of
    // failing later.
    Intrinsics.checkNotNullParameter(holder, "this$0");
    ArrayList<MelvodexForum> forums = ForumCache.InstanceHolder.INSTANCE.getAllForums(holder.application);
    Intrinsics.checkNotNullExpressionValue(forums, "getInstance().getAllAccount(context)");
    ArrayList result = new ArrayList();
    if (AppUtils.isCollectionNotEmpty(forums)) {
      for (MelvodexForum forum : forums) {
        // sites of type 3 are not listed
        if (forum.getSiteType() == 3) {
          continue;
        }
        PagedList item = new PagedList();
        item.position = 8;
        item.forum = forum;
        if (!forum.isLiteMode()) {
          ArrayList items = item.getItems();
          Number id = forum.getId();
          Intrinsics.checkNotNullExpressionValue(id, "melvodexForum.id");
          int forumId = id.intValue();
          ArrayList<Subforum> subforums = (ArrayList)TkForumDaoCore.getSubforumDao().getNonSubonlySubscribeSubforumsOrderByNameAsc(forumId);
          // A null DAO result counts as no subforums, so a full-mode forum with none still gets
          // only the view_all marker. With two subforums, the items are first, second, view_all.
          if (subforums == null) {
            subforums = new ArrayList<>();
          }

          items.addAll(subforums);
          item.getItems().add("view_all");
        }

        result.add(item);
      }
    }

    // The list is emitted even when it is empty, for example when no forums are cached.
    emitter.onNext(result);
    emitter.onCompleted();
  }

  public ForumListLoader(ApplicationHolder owner) {
    this.owner = owner;
  }
}
