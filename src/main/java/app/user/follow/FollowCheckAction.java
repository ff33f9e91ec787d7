/*
 * An Observable source that checks whether the caller follows a user. It builds a GET URL with the
 * user's forum id, the user's forum user id and the caller's uid, runs it synchronously, and lets
 * FollowStatusHandler emit the resulting user.
 */
package app.user.follow;

import app.forum.cache.AppUtils;
import app.text.StringHelper;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.action.OkTkAjaxAction;

import rx.Emitter;
import rx.functions.Action1;

public class FollowCheckAction implements Action1<Emitter<UserBean>> {

    public final FollowContext holder;
    public final UserBean user;
    public final String myUid;

    public FollowCheckAction(FollowContext holder, UserBean user, String uid) {
        this.holder = holder;
        this.user = user;
        this.myUid = uid;
    }

    @Override
    public void call(Emitter<UserBean> emitter) {
        // Parameters are appended in the order fid, uid, my_uid, and uid carries the target's
        // forum user id (getFuid), not the caller's.
        String url = StringHelper.concatThreeStrings(StringHelper.concatThreeStrings(
                StringHelper.concatThreeStrings(AppUtils.buildUrl(
                        holder.context, "https://apis.forumhost.example/api/user/follow/check"),
                        "&fid=", String.valueOf(user.getFid())),
                "&uid=", String.valueOf(user.getFuid())),
                "&my_uid=", myUid);
        new OkTkAjaxAction(holder.context).syncGetObject(
                url, new FollowStatusHandler(this, emitter));
    }
}
