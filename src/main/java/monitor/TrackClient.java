/*
 * Starts the SDK from its constructor. It stores the application context, uses the package name as
 * both appId and FbeUtil.deviceId, then queues three BackgroundTasks on EventPoster. The tests
 * show -1 registering receivers and the event cache, 1 installing the crash handler, and 2 asking
 * for config.
 */
package monitor;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.dispatch.BackgroundTask;
import app.monitor.CrashHandlerHost;
import event.EventPoster;
import storage.FbeUtil;

/** The analytics client: starting it starts the SDK (receivers, event cache, crash handler, config). */
public final class TrackClient {
    public static final Executor executor = Executors.newSingleThreadExecutor();
    public final String appId;

    public TrackClient(Context context) {
        FbeUtil.appContext = context.getApplicationContext();
        FbeUtil.deviceId = appId = context.getPackageName();
        EventPoster.post(new BackgroundTask(-1, null, null));
        // This must come after the appContext assignment, because it passes FbeUtil.appContext.
        EventPoster.post(new BackgroundTask(1, new CrashHandlerHost(), FbeUtil.appContext));
        EventPoster.post(new BackgroundTask(2, null, appId));
    }
}
