/*
 * Registers a receiver for the upload manager's config action on the application context, at most
 * once per process.
 */
package event;

import android.content.Context;
import android.content.IntentFilter;

import app.monitor.EventReceiver;
import storage.FbeUtil;
import upload.UploadManager;

public final class Bootstrap {
    /** Once per process: listens for the config-update broadcast (log flags, quick upload). */
    public static synchronized void init() {
        // The flag is read and set inside the synchronized method, so concurrent callers register
        // only one receiver.
        if (FbeUtil.sInitialized) return;
        FbeUtil.sInitialized = true;
        FbeUtil.appContext.registerReceiver(new EventReceiver(2, UploadManager.instance),
                new IntentFilter(UploadManager.ACTION_CONFIG), Context.RECEIVER_EXPORTED);
    }
}
