/*
 * Lazily created singleton that owns the monitor-table database and hands ad-monitor batches to
 * BackgroundTask kind 0 through EventPoster.
 */
package app.dispatch;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteOpenHelper;

import admonitor.AdMonitorBatch;
import event.EventPoster;
import storage.EventData;
import util.StorageUtils;

/** Keeps the ad-monitor URLs of tracked events in the monitor table until a flush sends them. */
public final class AdMonitorManager {
    public static AdMonitorManager instance;
    /**
     * Opened when the instance is created; each row holds one URL with its app id, package, event
     * name and timestamp.
     */
    public final SQLiteOpenHelper dbHelper = StorageUtils.openDb("onetrack_monitor.db",
            "CREATE TABLE monitor(_id INTEGER PRIMARY KEY AUTOINCREMENT, appid TEXT, package TEXT, event_name TEXT, timestamp INTEGER, url TEXT)");

    public static synchronized AdMonitorManager getInstance() {
        if (instance == null) instance = new AdMonitorManager();
        return instance;
    }

    public long getCount() {
        // Counts every row in the table, for example 3 after a batch of three URLs is stored.
        return DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(), "monitor");
    }

    public void handleEvent(EventData event) {
        // Other EventData types are ignored; a batch is posted rather than handled on the caller's
        // stack.
        if (event instanceof AdMonitorBatch) EventPoster.post(new BackgroundTask(0, this, event));
    }
}
