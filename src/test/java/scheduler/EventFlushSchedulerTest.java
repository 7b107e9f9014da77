/*
 * Checks that flush keeps a cached event in the events table while its upload fails. Once a server
 * is listening, flush uploads the event with its name and data and deletes the row.
 */
package scheduler;

import static org.junit.Assert.*;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dispatch.BackgroundTaskTest;
import event.EventCacheManager;
import onetrack.TrackServer;
import report.ReportEvent;
import upload.UploadManager;

@RunWith(RobolectricTestRunner.class)
public class EventFlushSchedulerTest {
    @Test
    public void flushUploadsCachedEventsAndKeepsThemWhileTheServerIsAway() throws Exception {
        BackgroundTaskTest.reset(RuntimeEnvironment.getApplication());
        EventCacheManager cache = EventCacheManager.getInstance();
        EventCacheManager.addEventToDatabase(cache, new ReportEvent("app", "pkg", "e1", "{\"a\":1}"));
        SQLiteDatabase db = cache.dbHelper.getReadableDatabase();
        TrackServer server = new TrackServer();
        // Takes the address and then closes the server, so the first flush targets a port where
        // nothing listens.
        UploadManager.serverUrl = server.url();
        server.close();
        EventFlushScheduler.getInstance().flush();
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "events"));

        // try-with-resources closes this server when the block ends, even if an assertion fails.
        try (TrackServer up = new TrackServer()) {
            UploadManager.serverUrl = up.url();
            EventFlushScheduler.getInstance().flush();
            assertEquals(0, DatabaseUtils.queryNumEntries(db, "events"));
            // This is the first request the server received, and its events array holds the one
            // cached row.
            JSONObject event = up.uploads.get(0).getJSONArray("events").getJSONObject(0);
            assertEquals("e1", event.getString("event_name"));
            assertEquals("{\"a\":1}", event.getString("data"));
        }
        BackgroundTaskTest.drain();
    }
}
