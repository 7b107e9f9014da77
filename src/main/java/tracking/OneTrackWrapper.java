/*
 * Building one starts the SDK at once, because TrackClient's constructor queues the start-up
 * tasks.
 */
package tracking;

import android.content.Context;

import monitor.TrackClient;

/** The app's analytics entry, made by EldaLinService. */
public final class OneTrackWrapper {
    public final TrackClient client;

    public OneTrackWrapper(Context context) {
        client = new TrackClient(context);
    }
}
