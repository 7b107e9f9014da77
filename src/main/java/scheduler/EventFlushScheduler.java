/*
 * Sends both caches in one request. flush reads every row of the events and monitor tables in _id
 * order into JSON arrays and POSTs them together to /track. It then deletes from each table only
 * the rows up to the last _id it read, so rows added during the upload wait for the next flush. An
 * exception thrown before the deletes, such as the IOException for a non-200 answer, is only
 * logged and leaves the rows cached.
 */
package scheduler;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.AdMonitorManager;
import app.util.AppUtils;
import event.EventCacheManager;
import logging.Logger;
import upload.UploadManager;

/** Uploads the cached events and ad-monitor rows to the server; what it accepts leaves the cache. */
public final class EventFlushScheduler {
    static final EventFlushScheduler instance = new EventFlushScheduler();

    public static EventFlushScheduler getInstance() {
        return instance;
    }

    /**
     * Synchronized, so two flushes cannot read the same rows and upload them twice before either
     * deletes them.
     */
    public synchronized void flush() {
        if (!AppUtils.isEnabled) return;
        try {
            SQLiteDatabase events = EventCacheManager.getInstance().dbHelper.getWritableDatabase();
            SQLiteDatabase monitor = AdMonitorManager.getInstance().dbHelper.getWritableDatabase();
            JSONArray eventRows = new JSONArray();
            JSONArray monitorRows = new JSONArray();
            long lastEvent = read(events, "events", eventRows);
            long lastMonitor = read(monitor, "monitor", monitorRows);
            // With both tables empty no request is made.
            if (eventRows.length() == 0 && monitorRows.length() == 0) return;
            UploadManager.post("/track", new JSONObject().put("events", eventRows).put("monitor", monitorRows).toString());
            // Example: read saw _ids 1 to 5 and row 6 arrived during the post; "_id<=5" keeps row
            // 6. An empty table gives 0 here.
            events.delete("events", "_id<=?", new String[]{String.valueOf(lastEvent)});
            monitor.delete("monitor", "_id<=?", new String[]{String.valueOf(lastMonitor)});
        } catch (Exception e) {
            Logger.error("EventFlushScheduler", "flush error: ", e);
        }
    }

    /** Adds each row of table as a JSON object to rows (data decoded); gives the last _id read. */
    static long read(SQLiteDatabase db, String table, JSONArray rows) throws Exception {
        long last = 0;
        try (Cursor c = db.query(table, null, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    String column = c.getColumnName(i);
                    row.put(column, column.equals("data") ? EventCacheManager.decode(c.getBlob(i)) : c.getString(i));
                }
                rows.put(row);
                last = c.getLong(c.getColumnIndexOrThrow("_id"));
            }
        }
        return last;
    }
}
