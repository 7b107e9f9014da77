/*
 * One shared cached pool: idle threads are reused, new ones are made when all are busy, so jobs
 * never wait behind each other.
 */
package app.monitor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Background threads for work that must not run on the caller's thread. */
public final class TaskExecutor {
    public static final ExecutorService pool = Executors.newCachedThreadPool();

    public static void execute(Runnable job) {
        pool.execute(job);
    }
}
