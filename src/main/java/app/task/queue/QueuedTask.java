/*
 * Runnable base class that adds only a public tag field; subclasses supply run().
 */
package app.task.queue;

/**
 * Base for queued work; the tag names the task in logs.
 */
public abstract class QueuedTask implements Runnable {

	public String tag;

}
