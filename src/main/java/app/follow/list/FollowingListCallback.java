package app.follow.list;

import app.account.UserFollowListAction;
import app.status.UserSession;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.model.UserBean;

import java.util.ArrayList;

/**
 * Hands a loaded page of followed accounts to the follow list; when the list is the signed-in
 * account's own, each account is also stored as followed, for the cached list shown next time.
 */
public class FollowingListCallback implements UserFollowListAction.ListCallback {
    public final int targetAuid;
    public final FollowListLoadCallback callback;

    public FollowingListCallback(int targetAuid, FollowListLoadCallback callback) {
        this.targetAuid = targetAuid;
        this.callback = callback;
    }

    @Override
    public void onUsersLoaded(ArrayList<UserBean> users) {
        // Only the signed-in account's own list is stored. A null page skips storing but is still
        // passed on.
        if (users != null && targetAuid == UserSession.getInstance().getAuid()) {
            for (UserBean user : users) {
                // Each account is stored before the list hears of the page.
                TkForumDaoCore.getFollowRelationDao().saveFollowingInMelvodex(user);
            }
        }
        callback.onFollowListLoaded(users);
    }
}
