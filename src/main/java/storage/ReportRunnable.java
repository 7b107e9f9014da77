/*
 * Carries five report values and, when run, turns them into an event object. That object is posted
 * as a background task together with the EventCacheManager singleton. The id field picks the event
 * type, and the post happens while holding that manager's monitor.
 */
package storage;

import admonitor.AdMonitorBatch;

import app.dispatch.BackgroundTask;

import event.EventCacheManager;
import event.EventPoster;

import report.ReportEvent;

public final class ReportRunnable implements Runnable {
    public final int id;
    public final String payload;
    public final String source;
    public final String target;
    public final String action;

    /**
     * The parameter order differs from the field order: payload comes before id here.
     */
    public ReportRunnable(String source, String target, String action, String payload, int id) {
        this.id = id;
        this.source = source;
        this.target = target;
        this.action = action;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int i = this.id;
        String source = this.source;
        String target = this.target;
        String action = this.action;
        String payload = this.payload;
        // For example, id 0 builds a ReportEvent, while 1 or -1 falls through to the default
        // branch and builds an AdMonitorBatch.
        switch (i) {
            case 0:
                ReportEvent event = new ReportEvent(source, target, action, payload);
                EventCacheManager cache=EventCacheManager.getInstance();
                // Locking the same instance that goes into the task serializes this post with any
                // other code that synchronizes on that manager.
                synchronized (cache){
                    EventPoster.post(new BackgroundTask(5, cache, event));
                }
                return;
            default:
                AdMonitorBatch adMonitorBatch = new AdMonitorBatch(source, target, action, payload);
                EventCacheManager cache2=EventCacheManager.getInstance();
                synchronized (cache2){
                    EventPoster.post(new BackgroundTask(5, cache2, adMonitorBatch));
                }
        }
    }
}
