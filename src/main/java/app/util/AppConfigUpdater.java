/*
 * Fetches cloud configs in one POST to "/config" naming the apps in app_ids, turns each element of
 * the answer's configs array into a CloudConfigEntry, and hands the whole batch to ConfigStore's
 * instance as background task 3 through EventPoster.
 */
package app.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.dispatch.BackgroundTask;
import event.EventPoster;
import logging.Logger;
import upload.UploadManager;

/** Asks the config server for apps' cloud configs; the answer is stored by task 3. */
public final class AppConfigUpdater {
    /** Due for refresh: not updated since this process started. */
    public static boolean needsRefresh(String appId) {
        // A missing entry and a false one both count as due.
        return !Boolean.TRUE.equals(ConfigStore.Holder.instance.updatedApps.get(appId));
    }

    public static void requestConfigs(ArrayList<String> appIds) {
        try {
            String answer = UploadManager.post("/config", new JSONObject().put("app_ids", new JSONArray(appIds)).toString());
            JSONArray configs = new JSONObject(answer).getJSONArray("configs");
            ArrayList<CloudConfigEntry> entries = new ArrayList<>();
            for (int i = 0; i < configs.length(); i++) {
                JSONObject config = configs.getJSONObject(i);
                CloudConfigEntry entry = new CloudConfigEntry();
                entry.appId = config.getString("app_id");
                entry.timestamp = config.getLong("timestamp");
                entry.cloudData = config.optJSONObject("cloud_data");
                // cloud_data and data_hash may be absent and stay null; a config without app_id or
                // timestamp throws and drops the whole batch.
                entry.dataHash = config.optString("data_hash", null);
                entries.add(entry);
            }
            EventPoster.post(new BackgroundTask(3, ConfigStore.Holder.instance, entries));
        } catch (Exception e) {
            // Any network or parse failure is only logged, and nothing is posted.
            Logger.error("AppConfigUpdater", "requestConfigs error: ", e);
        }
    }
}
