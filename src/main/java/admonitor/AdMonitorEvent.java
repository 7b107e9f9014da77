/*
 * Immutable row for one ad-monitor URL, with the app, package, event name and timestamp it was
 * reported under.
 */
package admonitor;

import android.text.TextUtils;
import android.webkit.URLUtil;

/** One ad-monitor URL to report, a row of the monitor table. */
public final class AdMonitorEvent {
    public final String appId;
    public final String packageName;
    public final String eventName;
    public final String url;
    public final long timestamp;

    public AdMonitorEvent(String appId, String packageName, String eventName, String url, long timestamp) {
        this.appId = appId;
        this.packageName = packageName;
        this.eventName = eventName;
        this.url = url;
        this.timestamp = timestamp;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(eventName)
                && URLUtil.isNetworkUrl(url);
    }
}
