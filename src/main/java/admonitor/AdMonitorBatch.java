/*
 * Splits the data string of an ad-monitor event into one AdMonitorEvent per array entry; every row
 * shares the batch's app id, package, event name and inherited timestamp.
 */
package admonitor;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import storage.EventData;

/** An event carrying ad-monitor URLs: data is a JSON array of them, one AdMonitorEvent each. */
public final class AdMonitorBatch extends EventData {
    /**
     * Filled once by the constructor, in array order; stays empty when data is not a JSON array.
     */
    public final List<AdMonitorEvent> events = new ArrayList<>();

    public AdMonitorBatch(String appId, String packageName, String eventName, String data) {
        super(appId, packageName, eventName, data);
        try {
            JSONArray urls = new JSONArray(data);
            for (int i = 0; i < urls.length(); i++) {
                // Every entry gives a row, whatever its content; rows are not checked here, and
                // AdMonitorEvent.isValid is the test for a usable URL.
                events.add(new AdMonitorEvent(appId, packageName, eventName, urls.optString(i), timestamp));
            }
        } catch (JSONException e) {
            // A malformed array is only logged, so the batch still exists with its raw data and no
            // rows.
            Logger.warn("AdMonitorManager", "monitor urls are not a JSON array: " + data);
        }
    }
}
