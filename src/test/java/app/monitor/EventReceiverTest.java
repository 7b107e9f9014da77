/*
 * Drives the app's broadcast receivers under Robolectric and checks their effects on session
 * state, AppUtils.isEnabled, the logger flags and uploads to a local TrackServer. setUp resets
 * background task state, points UploadManager at the server, runs a BackgroundTask and stores one
 * ReportEvent, so a flush has exactly one event to upload. tearDown drains background work, closes
 * the server and resets the logger flags and upload host, which are static and would otherwise
 * carry into later tests. idleFor advances the main looper clock and then drains background tasks,
 * so both posted work and the tasks it queues finish.
 */
package app.monitor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.dispatch.BackgroundTask;
import app.dispatch.BackgroundTaskTest;
import app.util.AppUtils;
import event.EventCacheManager;
import event.EventStateManager;
import logging.Logger;
import onetrack.TrackServer;
import report.ReportEvent;
import upload.UploadManager;

@RunWith(RobolectricTestRunner.class)
public class EventReceiverTest {
    Application app = RuntimeEnvironment.getApplication();
    TrackServer server;

    @Before
    public void setUp() throws Exception {
        BackgroundTaskTest.reset(app);
        server = new TrackServer();
        UploadManager.serverUrl = server.url();
        new BackgroundTask(-1, null, null).run();
        EventCacheManager.addEventToDatabase(EventCacheManager.getInstance(), new ReportEvent("app", "pkg", "e", "{}"));
    }

    @After
    public void tearDown() throws Exception {
        BackgroundTaskTest.drain();
        server.close();
        Logger.logOn = Logger.quickUploadOn = false;
        UploadManager.instance.host = null;
    }

    void idleFor(long ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        BackgroundTaskTest.drain();
    }

    @Test
    public void screenOnOffReachTheSessionStateAfterHalfASecond() throws Exception {
        new BackgroundTask("access", "record").run(); // registers the screen receiver
        // -1 is set first so a change by the receiver shows.
        EventStateManager.Holder.instance.sessionState = -1;
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // At 499 ms the state is untouched; one more millisecond reaches the 500 ms mark, where it
        // becomes 2 and the stored event is uploaded.
        idleFor(499);
        assertEquals(-1, EventStateManager.Holder.instance.sessionState);
        idleFor(1);
        assertEquals(2, EventStateManager.Holder.instance.sessionState);
        assertEquals(1, server.uploads.size()); // flushed
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Screen on needs the same 500 ms before the state becomes 0.
        idleFor(500);
        assertEquals(0, EventStateManager.Holder.instance.sessionState);
    }

    @Test
    public void networkChangeSetsTheFlagAndFlushesWhenUp() throws Exception {
        // With EXTRA_NO_CONNECTIVITY true the flag goes false and nothing is uploaded; without the
        // extra it goes true and the stored event is flushed.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        idleFor(0);
        assertFalse(AppUtils.isEnabled);
        assertTrue(server.uploads.isEmpty());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(0);
        assertTrue(AppUtils.isEnabled);
        assertEquals(1, server.uploads.size());
    }

    @Test
    public void configUpdateForThisPackageSetsLogFlagsAndStartsQuickUpload() throws Exception {
        // A config for another package name is ignored, so logOn stays false.
        app.sendBroadcast(new Intent(UploadManager.ACTION_CONFIG).putExtra("packagename", "other").putExtra("logon", true));
        idleFor(0);
        assertFalse(Logger.logOn);
        app.sendBroadcast(new Intent(UploadManager.ACTION_CONFIG).putExtra("packagename", app.getPackageName())
                .putExtra("logon", true).putExtra("quickuploadon", true)
                .putExtra("host", "debug.tracker.example").putExtra("projectId", "p1").putExtra("user", "u1"));
        idleFor(0);
        assertTrue(Logger.logOn && Logger.quickUploadOn);
        // The quick upload finishes outside the looper and the drain, so the test polls up to 100
        // times 50 ms, 5 s in all.
        for (int i = 0; i < 100 && server.uploads.isEmpty(); i++) Thread.sleep(50);
        assertEquals(1, server.uploads.size());
        // The host and projectId extras reach the server as the X-Host and X-Project headers.
        assertEquals("debug.tracker.example", server.lastHeaders.getFirst("X-Host"));
        assertEquals("p1", server.lastHeaders.getFirst("X-Project"));
    }
}
