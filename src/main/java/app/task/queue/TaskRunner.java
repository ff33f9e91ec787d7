/*
 * Runnable that runs one task unless its queue is paused, logs any exception, and in every case
 * removes the task and reports it to onTaskFinished.
 */
package app.task.queue;

import app.util.ErrorLogger;

public class TaskRunner implements Runnable {
	public final TaskQueue queue;
	public final QueuedTask task;
	public TaskRunner(TaskQueue queue, QueuedTask task) {
		this.queue = queue;
		this.task = task;
	}

	@Override
	public void run() {
		try { 
			if (!queue.stopped) {
				task.run();
			}

		} catch (Exception e) {
			ErrorLogger.log(1, TaskQueue.logTag, e);
		}finally{
			// Removing first lets the last task to finish report a drained queue.
			queue.runningTasks.remove(task);
			queue.onTaskFinished(task, TaskQueue.hasNoPending(queue));
		}
	}
}
