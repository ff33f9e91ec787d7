/*
 * Runs the add-follow request when its Observable is subscribed. It may first record the relation
 * locally, then builds the request URL from the forum and the followed user. It performs a
 * synchronous GET whose reply AddFollowCallback turns into one ContentItem. The same isFollow flag
 * decides both the local save and the is_auto parameter.
 */
package app.follow;

import android.content.Context;

import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.action.OkTkAjaxAction;

import app.text.StringHelper;
import app.forum.cache.AppUtils;
import app.post.model.ContentItem;
import app.util.ValueConverter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import rx.Emitter;
import rx.functions.Action1;

public class FollowAddEmitter implements Action1 {
  public final FollowRepository userService;
  public final boolean isFollow;
  public final int uid;
  public final String username;

  public FollowAddEmitter(final FollowRepository userService, final boolean isFollow, final int uid, final String username) {
    this.userService = userService;
    this.isFollow = isFollow;
    this.uid = uid;
    this.username = username;
  }

  @Override
  public void call(final Object o) {
    final Emitter<ContentItem> emitter = (Emitter<ContentItem>)o;
    // The follow relation is written to the local store only when isFollow is false. The write
    // happens before the request, so the local record exists even if the request later fails.
    if (!this.isFollow) {
      final UserBean userBean = new UserBean();
      userBean.setFuid(this.uid);
      userBean.setForumUsername(this.username);
      FollowRelationStore.saveFollowing(this.userService.forum.getId(), this.userService.forum.getUserIdInt(), userBean);
    }
    final Context appContext = this.userService.appContext;
    final int id = this.userService.forum.getId();
    final int uid = this.uid;
    final String username = this.username;
    final String userId = this.userService.forum.getUserId();
    final String userName = this.userService.forum.getUserName();
    // isFollow maps to the is_auto value: true gives 1 and false gives 0.
    int n;
    if (this.isFollow) {
      n = 1;
    }
    else {
      n = 0;
    }
    // The URL is built inside out: base, then fid, uid, encoded username, follower_uid, encoded
    // follower_name and is_auto. follower_uid is the forum user id converted by ValueConverter
    // with default 0. Example tail:
    // &fid=5&uid=42&username=a%26b&follower_uid=7&follower_name=bob&is_auto=0.
    new OkTkAjaxAction(this.userService.appContext).syncGetObject(StringHelper.concatStringStringInt(StringHelper.concatThreeStrings(StringHelper.concatStringStringInt(StringHelper.concatThreeStrings(StringHelper.concatStringStringInt(StringHelper.concatStringStringInt(AppUtils.buildUrl(appContext, "https://apis.service.example/api/user/follow/add"), "&fid=", id), "&uid=", uid), "&username=", encodeQueryValue(username)), "&follower_uid=", ValueConverter.toIntegerOrDefault(userId, 0)), "&follower_name=", encodeQueryValue(userName)), "&is_auto=", n), new AddFollowCallback(this, emitter));
  }

  // Names are percent-encoded so that characters like '&' or '=' cannot add query parameters
  private static String encodeQueryValue(final String value) {
    // A null name stays null and is passed to the string concatenation as it is.
    if (value == null) {
      return null;
    }
    try {
      return URLEncoder.encode(value, "UTF-8");
    } catch (UnsupportedEncodingException ex) {
      return value;
    }
  }
}
