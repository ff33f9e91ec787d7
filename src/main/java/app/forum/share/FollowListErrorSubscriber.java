/*
 * Receives the remote follow list requested by FollowListFragment.fetchRemoteGroups. Each emitted
 * list goes to showGroups. On failure it stops the refresh spinner and hides the loading view.
 */
package app.forum.share;

import com.melvodex.base.model.UserBean;
import com.melvodex.iap.R;

import java.util.List;

import app.forum.cache.AppUtils;
import rx.Subscriber;

public class FollowListErrorSubscriber extends Subscriber<List<UserBean>> {
	
	public final FollowListFragment fragment;
	
	public FollowListErrorSubscriber(FollowListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onCompleted() {
	
	}
	
	@Override
	public void onError(Throwable e) {
		int NONE = FollowListFragment.NONE;
		fragment.refreshLayout.setRefreshing(false);
		fragment.hideLoading();
		// The empty state appears only when the adapter holds nothing and the fragment is resumed,
		// so users already listed stay visible after a failure.
		if (AppUtils.isEmpty(fragment.adapter.getItems())) {
			if (fragment.isResumed()) {
				fragment.showNoData(R.string.tk_select_member_nodata_tip
						, com.syledor.tapatalkpro.activity.R.drawable.empty_group);
			}
		}
	}
	
	@Override
	public void onNext(List<UserBean> groups) {
		FollowListFragment.showGroups(fragment, groups);
	}
}
