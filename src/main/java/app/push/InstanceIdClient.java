package app.push;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The device's push registration, run off the main thread on its own executor. */
public class InstanceIdClient {
    private static InstanceIdClient instance;

    /**
     * One thread, so registration tasks run one at a time in the order they were submitted.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Synchronized so two threads can't each create an instance.
     */
    public static synchronized InstanceIdClient getInstance() {
        if (instance == null) {
            instance = new InstanceIdClient();
        }
        return instance;
    }
}
