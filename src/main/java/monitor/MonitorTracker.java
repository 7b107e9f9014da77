/*
 * Runs one event at once on the caller's thread by handing appId, the event name, data and the
 * shared FbeUtil.deviceId to a ReportRunnable. FbeUtil.deviceId is read at each call, so
 * TrackClient must set it first.
 */
package monitor;

import storage.FbeUtil;
import storage.ReportRunnable;

/** Tracks one event of this package for an app id (data: its JSON parameters). */
public final class MonitorTracker {
    static final MonitorTracker instance = new MonitorTracker();

    public static MonitorTracker getInstance() {
        return instance;
    }

    public void track(String appId, String eventName, String data) {
        new ReportRunnable(appId, FbeUtil.deviceId, eventName, data, 0).run();
    }
}
