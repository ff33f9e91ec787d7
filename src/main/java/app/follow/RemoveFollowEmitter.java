/*
 * Runs the remove-follow request on subscription. The local follow record is deleted first. A
 * synchronous GET then carries the forum id, the followed uid and the follower's id, and
 * RemoveFollowCallback converts the reply into one ContentItem.
 */
package app.follow;

import android.content.Context;

import app.text.StringHelper;
import app.forum.cache.AppUtils;
import app.post.model.ContentItem;

import com.melvodex.base.network.action.OkTkAjaxAction;

import rx.Emitter;
import rx.functions.Action1;

public class RemoveFollowEmitter implements Action1 {
  public final FollowRepository userService;
  public final int uid;

  public RemoveFollowEmitter(final FollowRepository userService, final int uid) {
    this.userService = userService;
    this.uid = uid;
  }

  @Override
  public void call(final Object o) {
    final Emitter<ContentItem> emitter = (Emitter<ContentItem>)o;
    // The local delete happens before the server call and regardless of its outcome, so the local
    // store shows the user as unfollowed even if the request fails.
    FollowRelationStore.deleteFollowing(this.userService.forum.getId(), this.userService.forum.getUserIdInt(), this.uid);
    final Context appContext = this.userService.appContext;
    final int id = this.userService.forum.getId();
    final int uid = this.uid;
    final int userIdInt = this.userService.forum.getUserIdInt();
    // Example URL tail: the base followed by &fid=5&uid=42&follower_uid=7. All three values are
    // ints, so no encoding step is needed.
    new OkTkAjaxAction(this.userService.appContext).syncGetObject(StringHelper.concatStringStringInt(StringHelper.concatStringStringInt(StringHelper.concatStringStringInt(AppUtils.buildUrl(appContext, "https://apis.service.example/api/user/follow/remove"), "&fid=", id), "&uid=", uid), "&follower_uid=", userIdInt), new RemoveFollowCallback(this, emitter));
  }
}
