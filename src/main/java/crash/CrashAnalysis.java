/*
 * Reads each file in the app's onetrack_crash directory as UTF-8 text, sends it through the
 * monitor tracker under the device id, then deletes it. hasCrashFile is the quick check a caller
 * can make before processCrashFile walks and empties the directory.
 */
package crash;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;

import app.monitor.CrashHandlerHost;
import kotlin.io.FilesKt;
import monitor.MonitorTracker;
import storage.FbeUtil;

/** Finds the tombstones left by an earlier crash and tracks each as an onetrack_crash event. */
public final class CrashAnalysis {
    public static volatile CrashAnalysis instance;
    public final File crashDir;
    /** Set when crashes are handled elsewhere: then no handler is installed. */
    public volatile boolean crashHandled;

    public CrashAnalysis(Context context, CrashHandlerHost host) {
        crashDir = new File(context.getFilesDir(), "onetrack_crash");
    }

    public boolean hasCrashFile() {
        File[] files = crashDir.listFiles();
        // listFiles returns null when the directory is missing or unreadable, so that case counts
        // as no crash.
        return files != null && files.length > 0;
    }

    public void processCrashFile() throws Exception {
        for (File file : crashDir.listFiles()) {
            String tombstone = FilesKt.readText(file, StandardCharsets.UTF_8);
            MonitorTracker.getInstance().track(FbeUtil.deviceId, "onetrack_crash",
                    new JSONObject().put("tombstone", tombstone).toString());
            // The file is deleted only after tracking returns; if reading or tracking throws, this
            // file stays and the loop stops there.
            file.delete();
        }
    }
}
