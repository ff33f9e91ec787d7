/*
 * Stores a loaded follow list in the local follow-user table when the list is non-empty and its
 * forum id matches the session's forum. It then forwards the list, null or empty included, to its
 * FollowListLoadCallback when one is set.
 */
package app.follow.list;

import app.account.UserListParser;
import app.forum.cache.AppUtils;
import app.status.UserSession;

import com.melvodex.base.cache.dao.TkForumDaoCore;

import java.util.ArrayList;

public final class FollowUserSaveCallback implements UserListParser.UserListListener {

    public final int forumId;
    public final FollowRequestHelper.ResultCallback callback;

    public FollowUserSaveCallback(final int forumId, FollowRequestHelper.ResultCallback callback) {
        this.forumId = forumId;
        this.callback = callback;
    }

    @Override
    public final void onUsersLoaded(final ArrayList users) {
        // Cache the list locally when it belongs to the current session.
        if (!AppUtils.isEmpty(users) && forumId == UserSession.getInstance().getForumId()) {
            TkForumDaoCore.getFollowUserDao().followUsers(users);
        }
        if (null != callback) {
            ((FollowListLoadCallback) callback).onFollowListLoaded(users);
        }
    }
}
