/*
 * Reads cached impression events from a private preferences file, where each key holds a JSON
 * array of objects, and removes a key once its events are used.
 */
package event;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import storage.FbeUtil;

/** Cached system impression events ({eventName, data}), kept per key as a JSON array until replayed. */
public final class SystemImpCache {
    static SharedPreferences prefs() {
        return FbeUtil.getSafeContext().getSharedPreferences("onetrack_system_imp", Context.MODE_PRIVATE);
    }

    public static List<JSONObject> load(String key) throws JSONException {
        // A missing key reads as an empty array, so load returns an empty list instead of failing.
        JSONArray cached = new JSONArray(prefs().getString(key, "[]"));
        List<JSONObject> events = new ArrayList<>();
        for (int i = 0; i < cached.length(); i++) events.add(cached.getJSONObject(i));
        return events;
    }

    public void clear(String key) {
        // apply writes to disk in the background, while the in-memory preferences change at once.
        prefs().edit().remove(key).apply();
    }
}
