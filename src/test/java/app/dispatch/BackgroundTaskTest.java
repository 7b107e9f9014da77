/*
 * Robolectric tests of the SDK's background tasks against a local TrackServer. Before each test
 * the static singletons are reset and UploadManager.serverUrl is pointed at that server. After
 * queuing work, each test waits on EventPoster's executor before checking databases, files and
 * recorded requests. The tests cover receiver registration at start-up, event caching and the
 * flush an ad batch triggers, when config is asked for and how it is stored, the crash handler
 * chain and tombstone, net-access log lines, and the replay of cached system impressions.
 */
package app.dispatch;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.monitor.BroadcastManager;
import app.monitor.CrashHandlerHost;
import app.monitor.TrackEventTask;
import app.util.AppUtils;
import app.util.ConfigStore;
import crash.CrashAnalysis;
import event.EventCacheManager;
import event.EventPoster;
import event.EventStateManager;
import event.NetworkAccessManager;
import event.SystemImpCache;
import kotlin.io.FilesKt;
import monitor.TrackClient;
import onetrack.TrackServer;
import storage.FbeUtil;
import storage.ReportRunnable;
import upload.UploadManager;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {
    Application app;
    TrackServer server;
    /**
     * Captured when the test instance is built, before any test installs a crash handler, so
     * tearDown can restore it.
     */
    Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        reset(app);
        server = new TrackServer();
        // Uploads and config requests in every test go to this server, so its lists record them.
        UploadManager.serverUrl = server.url();
    }

    /** Points the SDK at this test's application, with fresh singletons. */
    public static void reset(Application app) {
        FbeUtil.appContext = app;
        FbeUtil.deviceId = app.getPackageName();
        FbeUtil.sSafeContext = null;
        FbeUtil.sInitialized = false;
        EventCacheManager.instance = null;
        AdMonitorManager.instance = null;
        BroadcastManager.instance = null;
        BroadcastManager.netRegistered = BroadcastManager.screenRegistered = false;
        CrashAnalysis.instance = null;
        ConfigStore.Holder.instance = new ConfigStore();
        // Without this, flush would return before reading the tables, since EventFlushScheduler
        // checks AppUtils.isEnabled first.
        AppUtils.isEnabled = true;
    }

    @After
    public void tearDown() throws Exception {
        // Draining before closing the server keeps still-queued jobs from posting to a closed
        // server.
        drain();
        server.close();
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    /** Waits for the SDK's database thread, including the jobs its jobs post. */
    public static void drain() throws Exception {
        // Each get returns once the empty job has run after everything queued before it. Jobs
        // posted meanwhile queue behind it, so four rounds catch chains up to four levels deep.
        for (int i = 0; i < 4; i++) EventPoster.executor.submit(() -> { }).get();
    }

    static Cursor rows(SQLiteOpenHelper db, String table) {
        // Ordering by _id makes the first row the oldest and the last row the newest.
        return db.getReadableDatabase().query(table, null, null, null, null, null, "_id");
    }

    static String col(Cursor c, String name) {
        return c.getString(c.getColumnIndexOrThrow(name));
    }

    @Test
    public void startUpRegistersNetReceiverOnceRetriesAfterFailureAndSeedsFlag() {
        // registerReceiver throws here, so the first start-up fails at registration.
        FbeUtil.appContext = new ContextWrapper(app) {
            @Override
            public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
                throw new SecurityException("refused");
            }
        };
        new BackgroundTask(-1, null, null).run();
        // The failed run leaves the flag false, yet it already built the EventCacheManager checked
        // below.
        assertFalse(BroadcastManager.netRegistered);
        EventCacheManager cache = EventCacheManager.instance;
        FbeUtil.appContext = app;
        // With no active network, start-up sets AppUtils.isEnabled to false, as asserted below.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        new BackgroundTask(-1, null, null).run();
        // The second successful run must not register again; the receiver count stays 1.
        new BackgroundTask(-1, null, null).run();
        assertTrue(BroadcastManager.netRegistered && BroadcastManager.getInstance().started);
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size());
        assertFalse(AppUtils.isEnabled);
        assertNotNull(cache);
        // The retry reuses the cache built by the failed run instead of making a new one.
        assertSame(cache, EventCacheManager.instance);
    }

    @Test
    public void trackedEventIsCachedAndAdMonitorBatchIsStoredThenFlushed() throws Exception {
        // Constructing the client also queues the three start-up tasks.
        TrackClient client = new TrackClient(app);
        HashMap<String, Object> params = new HashMap<>();
        params.put("operation_type", 4);
        new TrackEventTask(client, "operation", params).run();
        drain();
        SQLiteOpenHelper events = EventCacheManager.getInstance().dbHelper;
        try (Cursor c = rows(events, "events")) {
            assertTrue(c.moveToLast());
            assertEquals("operation", col(c, "event_name"));
            // The data blob is stored encoded, so it is passed through EventCacheManager.decode
            // before parsing.
            assertEquals(4, new JSONObject(EventCacheManager.decode(c.getBlob(c.getColumnIndexOrThrow("data")))).getInt("operation_type"));
        }
        assertEquals(1, EventStateManager.Holder.instance.sessionState);
        // Caching an event does not upload by itself.
        assertTrue(server.uploads.isEmpty());

        // The last argument 1 with a JSON array of two strings produces one monitor row, for the
        // valid URL only, and a flush whose upload holds two events.
        new ReportRunnable(client.appId, app.getPackageName(), "ad", "[\"http://127.0.0.1/imp\",\"not a url\"]", 1).run();
        drain();
        JSONObject upload = server.uploads.get(0);
        assertEquals(2, upload.getJSONArray("events").length());
        assertEquals(1, upload.getJSONArray("monitor").length());
        assertEquals("http://127.0.0.1/imp", upload.getJSONArray("monitor").getJSONObject(0).getString("url"));
        // A successful upload empties both the monitor table and the events table.
        assertEquals(0, AdMonitorManager.getInstance().getCount());
        try (Cursor c = rows(events, "events")) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void configIsAskedOnlyWhenConnectedAndDueThenUpsertedByAppId() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo net = cm.getActiveNetworkInfo();
        long hour = 3600_000L, now = System.currentTimeMillis();
        // With no network, no request is made even though nothing is stored yet.
        shadowOf(cm).setActiveNetworkInfo(null);
        askConfig(now, 0);
        shadowOf(cm).setActiveNetworkInfo(net);
        askConfig(now + 60 * hour, 1); // missing
        askConfig(now - hour, 2);      // more than 48 h ahead
        askConfig(now + 10 * hour, 3); // past
        askConfig(now, 3);             // within 48 h and updated since start
        // Clearing updatedApps makes the stored row, which expires within 48 h, count as not
        // refreshed since start, so it is asked for again.
        ConfigStore.Holder.instance.updatedApps.clear();
        askConfig(now + 20 * hour, 4); // due for refresh
        // Five stored answers left one row, so rows are replaced per app id. The newest timestamp
        // and the cloud_data text remain.
        try (Cursor c = rows(ConfigStore.Holder.instance.dbHelper, "events_cloud")) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(now + 20 * hour, c.getLong(c.getColumnIndexOrThrow("timestamp")));
            assertEquals("{\"k\":1}", col(c, "cloud_data"));
        }
        assertEquals(Boolean.TRUE, ConfigStore.Holder.instance.updatedApps.get("app"));
    }

    /**
     * expiry is the timestamp the server will answer with next. requests is the expected running
     * total, because configRequests is never cleared.
     */
    void askConfig(long expiry, int requests) throws Exception {
        server.configs.put("app", new JSONObject().put("app_id", "app").put("timestamp", expiry)
                .put("cloud_data", new JSONObject().put("k", 1)).put("data_hash", "h"));
        new BackgroundTask(2, null, "app").run();
        drain();
        assertEquals(requests, server.configRequests.size());
    }

    @Test
    public void crashWritesTombstoneChainsAndNextStartTracksIt() throws Exception {
        List<Throwable> previous = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.add(e));
        CrashHandlerHost host = new CrashHandlerHost();
        // The second install changes nothing: the default handler stays the first host's handler.
        new BackgroundTask(1, host, app).run();
        new BackgroundTask(1, new CrashHandlerHost(), app).run();
        assertSame(host.crashHandler, Thread.getDefaultUncaughtExceptionHandler());
        RuntimeException boom = new RuntimeException("boom");
        // Calling the handler writes one tombstone file and passes the exception on to the handler
        // installed before it.
        host.crashHandler.uncaughtException(Thread.currentThread(), boom);
        assertEquals(List.of(boom), previous);
        File[] files = CrashAnalysis.instance.crashDir.listFiles();
        assertEquals(1, files.length);
        String tombstone = FilesKt.readText(files[0], UTF_8);
        assertTrue(tombstone.contains("App ID: '" + app.getPackageName() + "'") && tombstone.contains("boom"));

        // Dropping the instance and the handler makes the next task act like a fresh process
        // start.
        CrashAnalysis.instance = null; // next start
        Thread.setDefaultUncaughtExceptionHandler(null);
        // On that start the saved crash becomes an onetrack_crash event and its file is removed.
        new BackgroundTask(1, new CrashHandlerHost(), app).run();
        drain();
        assertFalse(CrashAnalysis.instance.hasCrashFile());
        try (Cursor c = rows(EventCacheManager.getInstance().dbHelper, "events")) {
            assertTrue(c.moveToFirst());
            assertEquals("onetrack_crash", col(c, "event_name"));
        }
        // Once the crash is marked handled, start-up installs no handler and the default stays
        // null.
        CrashAnalysis.instance.crashHandled = true;
        Thread.setDefaultUncaughtExceptionHandler(null);
        new BackgroundTask(1, new CrashHandlerHost(), app).run();
        assertNull(Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void netAccessRecordsAppendOneEncodedLineEach() throws Exception {
        // Each record appends one line to today's onetrack_netaccess_ file. The second record is
        // the second line.
        new BackgroundTask("upload", "first").run();
        new BackgroundTask("upload", "second").run();
        // Both runs together register exactly one screen-on receiver.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_ON)).size());
        File log = new File(NetworkAccessManager.getLogDir(), "onetrack_netaccess_" + NetworkAccessManager.dateFormat.format(new Date()));
        List<String> lines = FilesKt.readLines(log, UTF_8);
        assertEquals(2, lines.size());
        // A line is Base64 with default flags over the EventCacheManager encoding, so it is
        // decoded in that order.
        JSONObject record = new JSONObject(EventCacheManager.decode(Base64.decode(lines.get(1), 0)));
        assertEquals("upload", record.getString("eventName"));
        assertEquals("second", record.getString("data"));
    }

    @Test
    public void systemImpCacheIsReplayedThenCleared() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("onetrack_system_imp", 0);
        // commit writes synchronously, so the task sees the entry when it runs right after.
        prefs.edit().putString("app", "[{\"eventName\":\"imp\",\"data\":\"{}\"}]").commit();
        // Task 7 replays each cached eventName and data pair into the events table under the given
        // app id, then removes that app's key.
        new BackgroundTask(7, new SystemImpCache(), "app").run();
        drain();
        try (Cursor c = rows(EventCacheManager.getInstance().dbHelper, "events")) {
            assertTrue(c.moveToFirst());
            assertEquals("imp", col(c, "event_name"));
            assertEquals("app", col(c, "appid"));
        }
        assertFalse(prefs.contains("app"));
    }
}
