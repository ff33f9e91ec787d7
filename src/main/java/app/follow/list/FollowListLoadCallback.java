/*
 * Applies a loaded page of users to the owner fragment's adapter. The first page replaces the
 * list, loading indicators are removed, and the loading flag is cleared so scrolling can request
 * more. An empty first page shows the follow_list card, and a failed later page rolls the page
 * number back.
 */
package app.follow.list;

import app.forum.cache.AppUtils;

import com.melvodex.base.model.UserBean;

import java.util.List;

public final class FollowListLoadCallback implements FollowRequestHelper.ResultCallback {

    public final FollowListFragment owner;

    public FollowListLoadCallback(FollowListFragment owner) {
        this.owner = owner;
    }

    public final void onFollowListLoaded(List<UserBean> users) {
        if(owner.page == 1) {
            owner.adapter.getItems().clear();
            owner.adapter.notifyDataSetChanged();
        }
        boolean empty = AppUtils.isEmpty(users);
        owner.adapter.removeMelvodexLoading();
        owner.adapter.removeFullScreenLoading();
        owner.loading = false;
        if(empty && owner.page == 1) {
            owner.adapter.setCard("follow_list");
        }
        // A failed page (null) is asked for again at the next scroll to the end.
        if (users == null && owner.page > 1) {
            owner.page--;
        }
        owner.adapter.addUsers(users);
    }
}
