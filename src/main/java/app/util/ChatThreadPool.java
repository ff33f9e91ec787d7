/*
 * Builds one shared, priority-ordered executor for chat work. The first getInstance call
 * constructs a ChatThreadPool. Its constructor sizes a PriorityThreadPool from the processor count
 * and gives it a NamedThreadFactory. The static corePoolSize and maxPoolSize are read at
 * construction, so changing them later affects only pools built afterwards.
 */
package app.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ChatThreadPool {

    public static ChatThreadPool instance;

    public static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;
    public static int corePoolSize = Runtime.getRuntime().availableProcessors();
    public static int maxPoolSize = 15;

    public PriorityThreadPool executor;

    /**
     * Creates the pool lazily on the first call; later calls return the same object, and nothing
     * in this class resets it.
     */
    public static ChatThreadPool getInstance() {
        if (instance == null) {
            instance = new ChatThreadPool();
        }
        return instance;
    }

    public ChatThreadPool() {
        // Falls back to 2 so that the core size passed below stays positive even if the processor
        // count reads as zero or less.
        if (corePoolSize <= 0) {
            corePoolSize = 2;
        }

        // Threads above the core count that stay idle for 3 seconds are ended.
        final long keepAlive = 3; //See doc of ThreadPoolExecutor, keepAlive param

        executor = new PriorityThreadPool(
                corePoolSize + 1, // represents minimum threads we want to keep
                maxPoolSize,
                11, // initial size for the queue, 11 is default
                keepAlive,
                KEEP_ALIVE_UNIT,
                new NamedThreadFactory(Thread.NORM_PRIORITY, "Chat-Pool-"));
    }

    public static class NamedThreadFactory implements ThreadFactory {

        /**
         * Shared by every factory, so each new factory takes the next pool number into its prefix,
         * while threadNumber counts per factory. Example: the first factory built with
         * "Chat-Pool-" names its threads Chat-Pool-1-thread-1, Chat-Pool-1-thread-2, and so on.
         */
        public static final AtomicInteger poolNumber = new AtomicInteger(1);

        public final ThreadGroup group;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;
        public final int priority;

        /**
         * Creates a new instance of NamedThreadFactory using the specified name for threads.
         */
        public NamedThreadFactory(int priority, String threadNamePrefix) {
            this.priority = priority;
            // Threads join the group of whichever thread constructs the factory.
            group = Thread.currentThread().getThreadGroup();
            namePrefix = new StringBuilder().append(threadNamePrefix)
                    .append(poolNumber.getAndIncrement())
                    .append("-thread-")
                    .toString();
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // A stack size of 0 leaves the platform default in place.
            Thread thread = new Thread(group, runnable, namePrefix + threadNumber.getAndIncrement(), 0L);
            // A new thread inherits daemon status from the thread that creates it, so the flag is
            // cleared here to make every pool thread a user thread.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            thread.setPriority(priority);
            return thread;
        }
    }
}
