/*
 * Rx success handler for a finished Kin task. It removes the task id from KinManager's pending
 * offers and posts a "kin_finish_task_successfully" event that carries the task. For a VIP reward
 * it also refreshes the account through AccountSyncManager. The Boolean result it receives is cast
 * but not consulted.
 */
package app.ui;

import android.widget.FrameLayout;

import app.account.sync.AccountSyncManager;

import app.post.data.Task;

import app.kin.KinManager;

import app.forum.cache.AppUtils;

import app.util.ExtraBundle;

import com.syledor.tapatalkpro.dialog.KinTaskView;

import kotlin.text.StringsKt;

import rx.functions.Action1;

public final class KinTaskSuccessAction
		implements Action1 {
	public final Task task;
	public final KinTaskView view;

	public KinTaskSuccessAction(Task task, KinTaskView view) {
		this.task = task;
		this.view = view;
	}

	@Override
	public final void call(Object object) {
		Task task = this.task;
		FrameLayout view = this.view;
		Boolean result = (Boolean) object;
		int defaultValue = KinTaskView.DEFAULT_VALUE;
		// The id is removed before the event is posted, so listeners already see the task as no
		// longer pending.
		KinManager.INSTANCE.pendingOfferIds.remove(task.getTaskId());
		ExtraBundle kinManager = new ExtraBundle("kin_finish_task_successfully");
		kinManager.getExtras().put("task", task);
		AppUtils.postEvent(kinManager);
		// The match ignores case, so "VIP" or "Vip" also triggers the refresh; a null reward type
		// does not match.
		if (StringsKt.equals("vip", task.getRewardType(), true)) {
			// The refresh stores the new status itself; its results need nothing more here.
			(new AccountSyncManager(view.getContext())).refresh(new AccountSyncManager.AccountSyncCallback() {
				@Override
				public void onAccountsLoaded(app.network.request.ApiResponse response, java.util.ArrayList<app.model.OrderedItem> accounts) {
				}

				@Override
				public void onProfileLoaded(app.network.request.ApiResponse response, org.json.JSONObject data) {
				}

				@Override
				public void onAuInfoLoaded(app.network.request.ApiResponse response, org.json.JSONObject data) {
				}
			});
		}

	}

}
