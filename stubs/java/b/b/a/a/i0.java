/* Stand-in for Amazon Publisher Services (DTB) SDK, obfuscated as b.b.a.a (refused by the registry): called members only; bids for no ad. */
package b.b.a.a;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's background thread: a.a(task) runs the task there. */
public final class i0 {
    public static final i0 a = new i0();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void a(Runnable task) { executor.execute(task); }
}
