/*
 * TaskQueue whose finish callback does nothing when a task ends.
 */
package app.task.queue;

public class ConnectionHelper extends TaskQueue {

	public ConnectionHelper() {
	}

	@Override
	public void onTaskFinished( QueuedTask task,boolean totalFinished) {
		
	}
	
	

}
