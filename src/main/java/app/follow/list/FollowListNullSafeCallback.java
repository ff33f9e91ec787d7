/*
 * Passes a parsed user list straight to the held result callback, which is cast to
 * FollowListLoadCallback; with a null callback the list is dropped.
 */
package app.follow.list;

import app.account.UserListParser;

import java.util.ArrayList;

public final class FollowListNullSafeCallback implements UserListParser.UserListListener {

    public final FollowRequestHelper.ResultCallback callback;

    public FollowListNullSafeCallback(FollowRequestHelper.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onUsersLoaded(final ArrayList users) {
        if (null != callback) {
            ((FollowListLoadCallback) callback).onFollowListLoaded(users);
        }
    }
}
