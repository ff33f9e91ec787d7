/*
 * Forwards each parsed user list unchanged to the stored callback, cast to FollowListLoadCallback,
 * and does nothing when that callback is null.
 */
package app.follow.list;

import app.account.UserListParser;

import java.util.ArrayList;

public final class FollowListNullSafeForwarder implements UserListParser.UserListListener {

    public final FollowRequestHelper.ResultCallback callback;

    public FollowListNullSafeForwarder(FollowRequestHelper.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onUsersLoaded(final ArrayList users) {
        if (null != callback) {
            ((FollowListLoadCallback) callback).onFollowListLoaded(users);
        }
    }
}
