package app.task.queue;

/**
 * Base for queued work; the tag names the task in logs.
 */
public abstract class Task2 implements Runnable {

	public String tag;

}
