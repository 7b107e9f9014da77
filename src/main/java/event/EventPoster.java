/*
 * Queues jobs on one static background thread, so posted jobs never overlap and run in the order
 * submitted.
 */
package event;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's single database thread: jobs run one at a time, in order. */
public final class EventPoster {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void post(Runnable job) {
        executor.execute(job);
    }
}
