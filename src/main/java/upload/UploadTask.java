/*
 * run writes projectId and user before host. Because the fields are volatile and post checks only
 * host, a thread that sees this host also sees the values written with it. The flush then runs on
 * the calling thread.
 */
package upload;

import scheduler.EventFlushScheduler;

/** Quick upload: sets the target the config-update broadcast named, then uploads the cache now. */
public final class UploadTask implements Runnable {
    final UploadManager manager;
    final String host;
    final String projectId;
    final String user;

    public UploadTask(int kind, UploadManager manager, String host, String projectId, String user) {
        this.manager = manager;
        this.host = host;
        this.projectId = projectId;
        this.user = user;
    }

    @Override
    public void run() {
        manager.projectId = projectId;
        manager.user = user;
        manager.host = host;
        EventFlushScheduler.getInstance().flush();
    }
}
