/*
 * Finishes a follow-check stream with one UserBean and then completes. When the response parses,
 * the fresh user is emitted with the original forum-side fields copied onto it; otherwise the user
 * passed in is emitted. A user who is being followed is also saved to FollowRelationStore.
 */
package app.user.follow;

import app.account.HttpRequestHelper;
import app.follow.FollowRelationStore;
import app.forum.cache.AppUtils;
import app.forum.parse.UserBeanParser;
import app.network.request.ApiResponse;

import com.melvodex.base.model.UserBean;

import org.json.JSONObject;

import rx.Emitter;
import rx.Observer;

public class FollowStatusHandler extends HttpRequestHelper.Callback2 {

    public final FollowCheckAction action;
    public final Emitter emitter;

    public FollowStatusHandler(FollowCheckAction action, Emitter emitter) {
        super();
        this.action = action;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object pojo) {
        Observer observer = emitter;
        UserBean user = action.user;
        String myUid = action.myUid;
        ApiResponse resp = ApiResponse.parse(pojo);
        if (resp != null) {
            JSONObject data = resp.data;
            if (data != null) {
                UserBean bean = UserBeanParser.fromJson(data);
                if (bean != null) {
                    // keep the forum-side details of the user we already had
                    bean.setFid(user.getFid());
                    bean.setFuid(user.getFuid());
                    bean.setForumAvatarUrl(user.getForumAvatarUrl());
                    bean.setForumUsername(user.getForumUsername());
                    bean.setForumUserDisplayName(user.getForumUserDisplayName());
                    // Only a followed user is saved, keyed by forum id and the caller's uid after
                    // conversion with AppUtils.toIntOrZero.
                    if (bean.isFollowing()) {
                        FollowRelationStore.saveFollowing(bean.getFid(), AppUtils.toIntOrZero(myUid), bean);
                    }
                    user = bean;
                }
            }
        }
        // Every path through onSuccess reaches this point, so a null response, null data or an
        // unparsable user still emits the original user and completes.
        observer.onNext(user);
        emitter.onCompleted();
    }
}
