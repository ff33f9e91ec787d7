/*
 * Static settings and the shared executor behind TaskQueue, plus a factory that gives pool threads
 * numbered names.
 */
package app.task.queue;

import app.text.StringHelper;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolHolder {

	/**
	 * Defaults to the CPU count; TaskQueue turns a value of zero or less into 2.
	 */
	public static int corePoolSize = Runtime.getRuntime().availableProcessors() ;
	public static int maxPoolSize = 15;
	public static ThreadPoolExecutor sharedPool;

	/**
	 * Thread factory with named thread
	 */
	public static class NamedThreadFactory implements ThreadFactory {
		public static final AtomicInteger poolCount = new AtomicInteger(1);
		public final AtomicInteger threadCount = new AtomicInteger(1);
		public final String namePrefix;

		public NamedThreadFactory(String pre) {
			// Each factory takes the next pool number, so the first gives threads
			// "TKInbox-Thread-Pool-1-thread-1", "-thread-2" and so on.
			namePrefix = StringHelper.newBuilderFromString(pre)
					.append(poolCount.getAndIncrement())
					.append("-thread-").toString();
		}

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, namePrefix + threadCount.getAndIncrement());
			// Threads are made non-daemon, so pool threads keep the JVM alive while they run.
			if (t.isDaemon()) {
				t.setDaemon(false);
			}
			return t;
		}
	}
}
