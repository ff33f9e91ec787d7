/*
 * Runnable carrying a fixed integer priority that PriorityThreadPool's Prioritized contract reads.
 * The base run only prints the instance and its priority, so any work must come from a subclass
 * override.
 */
package app.util;

/**
 * 绑定Runnable和优先级
 */
public abstract class PriorityRunnable implements Runnable, PriorityThreadPool.Prioritized {
    public int priority = 0;

    public PriorityRunnable(int priority) {
        super();
        this.priority = priority;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    /**
     * 打印要运行的Runnable的toString信息和优先级。
     */
    @Override
    public void run() {
        System.out.println(this.toString() + " " + priority + "  is running");
    }
}
