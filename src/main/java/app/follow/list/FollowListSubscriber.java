/*
 * Appends the users from each emitted list to the owner's adapter and removes its full-screen
 * loader. An empty or null list changes nothing, and completion and errors are ignored.
 */
package app.follow.list;

import app.forum.cache.AppUtils;

import com.melvodex.base.model.UserBean;

import java.util.ArrayList;

import rx.Subscriber;

/**
 * Subscriber to handle subscription of follow list
 */
public class FollowListSubscriber extends Subscriber {

    public final FollowListFragment owner;

    public FollowListSubscriber(FollowListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object object) {
        // Each emission must be an ArrayList of UserBean.
        ArrayList<UserBean> users = (ArrayList<UserBean>) object;
        if (AppUtils.isCollectionNotEmpty(users)) {
            owner.adapter.addUsers(users);
            owner.adapter.notifyDataSetChanged();
            owner.adapter.removeFullScreenLoading();
        }
    }
}
