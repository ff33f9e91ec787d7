/*
 * Rx error handler for a Kin task. It shows the error message as a toast, removes the task id from
 * KinManager's pending offer ids and posts a "kin_finish_task_failed" event that carries the task.
 */
package app.ui;

import android.widget.FrameLayout;

import app.post.data.Task;

import app.kin.KinManager;

import app.forum.cache.AppUtils;

import app.util.ExtraBundle;

import app.util.ToastUtils;

import com.kin.ecosystem.common.exception.KinEcosystemException;
import com.syledor.tapatalkpro.dialog.KinTaskView;

import rx.functions.Action1;

public final class KinTaskErrorAction
		implements Action1 {
	public final KinTaskView view;
	public final Task task;

	public KinTaskErrorAction(KinTaskView view, Task task) {
		this.view = view;
		this.task = task;
	}

	@Override
	public final void call(Object error) {
		FrameLayout view = this.view;
		Task task = this.task;
		// The error must be a Throwable; both branches below show the same message toast.
		Throwable throwable = (Throwable) error;
		int defaultValue = KinTaskView.DEFAULT_VALUE;
		if (throwable instanceof KinEcosystemException) {
			ToastUtils.showToastSafe(view.getContext(), throwable.getMessage());
		} else {
			ToastUtils.showToastSafe(view.getContext(), throwable.getMessage());
		}

		// Cleared just as in the success action, so a task that has finished, failed or not,
		// leaves the pending set.
		KinManager.INSTANCE.pendingOfferIds.remove(task.getTaskId());
		ExtraBundle success = new ExtraBundle("kin_finish_task_failed");
		success.getExtras().put("task", task);
		// Listeners tell failure from success by the event name; the task travels under the "task"
		// extra.
		AppUtils.postEvent(success);
	}

}
