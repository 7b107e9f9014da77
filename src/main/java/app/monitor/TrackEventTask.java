/*
 * Runnable that turns a parameter map into a JSON string and passes it, with the event name and
 * the client's app id, to the MonitorTracker singleton.
 */
package app.monitor;

import org.json.JSONObject;

import java.util.Map;

import monitor.MonitorTracker;
import monitor.TrackClient;

/** Tracks one event with its parameters for the client's app. */
public final class TrackEventTask implements Runnable {
    final TrackClient client;
    final String name;
    final Map<?, ?> params;

    public TrackEventTask(TrackClient client, String name, Map<?, ?> params) {
        this.client = client;
        this.name = name;
        this.params = params;
    }

    @Override
    public void run() {
        // The map is converted when the task runs, not when it is created, so changes made before
        // then are included.
        MonitorTracker.getInstance().track(client.appId, name, new JSONObject(params).toString());
    }
}
