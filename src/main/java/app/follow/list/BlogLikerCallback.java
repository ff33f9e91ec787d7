/*
 * A list callback that adapts a page of loaded users to the follow list's load callback.
 */
package app.follow.list;

import app.account.UserFollowListAction;

import com.melvodex.base.model.UserBean;

import java.util.ArrayList;

/**
 * Hands a loaded page of users to the follow list.
 */
public class BlogLikerCallback implements UserFollowListAction.ListCallback {
    public final FollowListLoadCallback callback;

    public BlogLikerCallback(FollowListLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onUsersLoaded(ArrayList<UserBean> users) {
        // The page is passed on unchanged, including when it is null.
        callback.onFollowListLoaded(users);
    }
}
