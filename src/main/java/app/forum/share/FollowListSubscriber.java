/*
 * Handles the local follow list loaded for page 1. A non-empty list is shown directly, while an
 * empty list or an error triggers the remote fetch instead.
 */
package app.forum.share;

import com.melvodex.base.model.UserBean;

import java.util.List;

import app.forum.cache.AppUtils;
import rx.Subscriber;

public class FollowListSubscriber extends Subscriber<List<UserBean>> {
	
	public final FollowListFragment fragment;
	
	public FollowListSubscriber(FollowListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onCompleted() {
	
	}
	
	@Override
	public void onError(Throwable e) {
		FollowListFragment.fetchRemoteGroups(fragment);
	}
	
	@Override
	public void onNext(List<UserBean> groups) {
		if (AppUtils.isEmpty(groups)) {
			FollowListFragment.fetchRemoteGroups(fragment);
		} else {
			FollowListFragment.showGroups(fragment, groups);
		}
	}
}
