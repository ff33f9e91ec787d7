/*
 * Runs submitted work in priority order instead of arrival order. submit calls go through the
 * newTaskFor overrides, which wrap each task in a PriorityFutureTask. The priority comes from
 * Prioritized, or is 0 when the task does not implement it. The work queue is a
 * PriorityBlockingQueue ordered by PriorityComparator, so higher numbers leave first, and tasks of
 * equal priority have no guaranteed order among themselves.
 */
package app.util;

import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Instead of a FIFO in case of {@link java.util.concurrent.Executors#newFixedThreadPool(int)},
 * we use priorities for tasks here.
 */
public class PriorityThreadPool extends ThreadPoolExecutor {

    /**
     * Implemented by a Callable or Runnable that needs a priority other than 0.
     */
    public interface Prioritized {
        int getPriority();
    }

    public PriorityThreadPool(
            int corePoolSize,
            int maximumPoolSize,
            int initialCapacity,
            long keepAliveTime,
            TimeUnit unit,
            ThreadFactory threadFactory) {

        // Queued tasks wait in an unbounded PriorityBlockingQueue ordered by PriorityComparator;
        // initialCapacity only sizes its first allocation.
        super(corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                unit,
                new PriorityBlockingQueue<Runnable>(initialCapacity, new PriorityComparator()),
                threadFactory);
    }

    @Override
    public <T> RunnableFuture<T> newTaskFor(Callable<T> c) {
        return c instanceof Prioritized
                ? new PriorityFutureTask<>(((Prioritized) c).getPriority(), c)
                : new PriorityFutureTask<>(0, c);
    }

    @Override
    public <T> RunnableFuture<T> newTaskFor(Runnable r, T v) {
        return r instanceof Prioritized
                ? new PriorityFutureTask<>(((Prioritized) r).getPriority(), r, v)
                : new PriorityFutureTask<>(0, r, v);
    }

    public static final class PriorityFutureTask<T> extends FutureTask<T>
            implements Comparable<PriorityFutureTask<T>> {

        public final int priority;

        public PriorityFutureTask(int priority, Callable<T> callable) {
            super(callable);
            this.priority = priority;
        }

        public PriorityFutureTask(int priority, Runnable runnable, T result) {
            super(runnable, result);
            this.priority = priority;
        }

        @Override
        public int compareTo(PriorityFutureTask<T> another) {
            // A negative result sorts this task first, so the higher priority wins. Example: this
            // task has 5 and another has 2, so diff is -3 and the method returns -1.
            long diff = another.priority - priority;
            return 0 == diff ? 0 : 0 > diff ? -1 : 1;
        }
    }

    public static class PriorityComparator implements Comparator {
        @Override
        public int compare(Object prior, Object subseq) {
            // Higher priority runs first
            Runnable one = (Runnable) prior;
            Runnable two = (Runnable) subseq;

            // Plain Runnables passed to execute() skip newTaskFor and reach the queue unwrapped.
            // They sort after any PriorityFutureTask and tie with each other.
            if (one instanceof PriorityFutureTask && two instanceof PriorityFutureTask) {
                return ((PriorityFutureTask) one).compareTo((PriorityFutureTask) two);
            } else if (one instanceof PriorityFutureTask) {
                return -1;
            } else if (two instanceof PriorityFutureTask) {
                return 1;
            }
            return 0;
        }
    }
}
