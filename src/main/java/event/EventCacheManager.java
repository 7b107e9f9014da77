/*
 * Stores tracked events in a SQLite table, one row per event, with the event payload
 * gzip-compressed into a BLOB column. The database helper is created along with the lazily built
 * singleton. addEventToDatabase writes through that helper, and encode and decode are the pair
 * that pack and unpack the payload text.
 */
package event;

import android.content.ContentValues;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kotlin.io.ByteStreamsKt;
import logging.Logger;
import storage.EventData;
import util.StorageUtils;

/** The events cache: tracked events wait in the events table until a flush uploads them. */
public final class EventCacheManager {
    public static volatile EventCacheManager instance;
    public final SQLiteOpenHelper dbHelper = StorageUtils.openDb("onetrack_events.db",
            "CREATE TABLE events(_id INTEGER PRIMARY KEY AUTOINCREMENT, appid TEXT, package TEXT, event_name TEXT, type INTEGER, data BLOB, timestamp INTEGER)");

    public static EventCacheManager getInstance() {
        // Double-checked locking: because instance is volatile, later calls can skip the lock once
        // it is set. The second check inside the lock stops two threads from each building a
        // database helper.
        if (instance == null) {
            synchronized (EventCacheManager.class) {
                if (instance == null) instance = new EventCacheManager();
            }
        }
        return instance;
    }

    public static void addEventToDatabase(EventCacheManager cache, EventData event) throws IOException {
        ContentValues cv = new ContentValues();
        cv.put("appid", event.appId);
        cv.put("package", event.packageName);
        cv.put("event_name", event.eventName);
        cv.put("type", event.eventType);
        // String.valueOf turns null data into the text "null", so the column always holds a gzip
        // stream.
        cv.put("data", encode(String.valueOf(event.data)));
        cv.put("timestamp", event.timestamp);
        // insert returns the new row id, or -1 on failure; a failure is only logged here, not
        // thrown.
        long row = cache.dbHelper.getWritableDatabase().insert("events", null, cv);
        Logger.info("EventCacheManager", "addEventToDatabase row=" + row);
    }

    /** Gzip of the UTF-8 text: how event data is kept in the cache and in the net-access log. */
    public static byte[] encode(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the gzip stream writes its trailer, which is why the bytes are taken only after
        // the try block ends.
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /**
     * Reverses encode. Input that is not gzip makes GZIPInputStream throw an IOException.
     */
    public static String decode(byte[] data) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return new String(ByteStreamsKt.readBytes(in), StandardCharsets.UTF_8);
        }
    }
}
