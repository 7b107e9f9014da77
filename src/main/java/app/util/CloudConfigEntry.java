/*
 * Carries one app's cloud config between the server answer and the events_cloud table; printed as
 * "appId@timestamp".
 */
package app.util;

import org.json.JSONObject;

/** An app's cloud config, a row of events_cloud; timestamp is when it expires. */
public final class CloudConfigEntry {
    public String appId;
    public long timestamp;
    public JSONObject cloudData;
    public String dataHash;

    @Override
    public String toString() {
        return appId + "@" + timestamp;
    }
}
