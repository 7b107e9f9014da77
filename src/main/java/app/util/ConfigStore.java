/*
 * One shared store, created on first use of Holder, pairing an SQLite table of cloud configs keyed
 * by unique app_id with an in-memory map of apps refreshed in this process. findByAppId reads one
 * row back into a CloudConfigEntry.
 */
package app.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import util.StorageUtils;

/** The cached cloud configs (events_cloud) and the apps updated since start. */
public final class ConfigStore {
    public static final class Holder {
        public static ConfigStore instance = new ConfigStore();
    }

    public final SQLiteOpenHelper dbHelper = StorageUtils.openDb("onetrack_cloud.db",
            "CREATE TABLE events_cloud(_id INTEGER PRIMARY KEY AUTOINCREMENT, app_id TEXT UNIQUE, timestamp INTEGER, cloud_data TEXT, data_hash TEXT)");
    /**
     * Concurrent, so threads read and write it without a lock; it lives only in memory and starts
     * empty in each process.
     */
    public final Map<String, Boolean> updatedApps = new ConcurrentHashMap<>();

    public CloudConfigEntry findByAppId(String appId) {
        // app_id is UNIQUE, so at most one row matches; the cursor closes on every return.
        try (Cursor c = dbHelper.getReadableDatabase().query("events_cloud", null, "app_id=?", new String[]{appId}, null, null, null)) {
            if (!c.moveToFirst()) return null;
            CloudConfigEntry entry = new CloudConfigEntry();
            entry.appId = appId;
            entry.timestamp = c.getLong(c.getColumnIndexOrThrow("timestamp"));
            String data = c.getString(c.getColumnIndexOrThrow("cloud_data"));
            // Stored text that is not valid JSON makes the lookup return null, the same as a
            // missing row.
            entry.cloudData = data == null ? null : new JSONObject(data);
            entry.dataHash = c.getString(c.getColumnIndexOrThrow("data_hash"));
            return entry;
        } catch (JSONException e) {
            return null;
        }
    }
}
