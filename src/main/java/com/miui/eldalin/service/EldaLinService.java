/*
 * Runs as a foreground service that on create builds the ball and sidebar windows, sharing the
 * ball's params with the sidebar and linking the two so a tap opens it. Sidebar choices arrive in
 * onAction: captures and recording start and stop go to the single worker thread with the
 * presenter as their callback, while screens open directly as new tasks. The AIDL binder's report
 * calls post UI work to the main handler or launch the feedback app. recording is the only record
 * state and is changed only in onAction.
 */
package com.miui.eldalin.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

import com.miui.eldalin.R;
import com.miui.eldalin.ui.CommitActivity;
import com.miui.eldalin.ui.ToolsActivity;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import aidl.AidlUiReporterService;
import app.layout.LayoutCapture;
import app.recorder.ScreenRecorderCore;
import app.sidebar.ActionWindow;
import app.sidebar.SidebarWindow;
import app.util.AppUtils;
import eldalin.EldaLinPresenter;
import eldalin.RecordEvent;
import eldalin.ResultCallback;
import tracking.OneTrackWrapper;

/**
 * The reporter's foreground service: shows the floating ball and its sidebar, runs what the sidebar
 * asks for, and takes committed reports from CommitActivity over AIDL.
 */
public class EldaLinService extends Service implements SidebarWindow.SidebarActionListener, ResultCallback {
    public static final String TAG = "EldaLinService";
    public static final String CHANNEL_ID = "eldalin";

    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Captures and recordings start and stop here, off the main thread, one at a time. */
    public final ExecutorService worker = Executors.newSingleThreadExecutor();
    public final EldaLinPresenter presenter = new EldaLinPresenter(this);
    public ActionWindow actionWindow;
    public SidebarWindow sidebarWindow;
    /** The running recording, null when none runs. */
    public ScreenRecorderCore recording;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so the analytics wrapper exists before anything later in onCreate runs.
        AppUtils.reporter = new OneTrackWrapper(this);
        NotificationManager nm = getSystemService(NotificationManager.class);
        // Creating a channel again with the same id is allowed, so RecorderService can create this
        // one too.
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        // Id 1 keeps this notification apart from RecorderService's id 2.
        startForeground(1, new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.float_view)
                .setContentTitle(getString(R.string.app_name))
                .build());
        WindowManager wm = getSystemService(WindowManager.class);
        actionWindow = new ActionWindow(this, wm);
        // The sidebar is built on the ball's params, with this service as its action listener.
        sidebarWindow = new SidebarWindow(this, actionWindow.params, wm, this);
        // Linked before show, since a tap calls sidebar.show.
        actionWindow.sidebar = sidebarWindow;
        actionWindow.show();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new AidlUiReporterService.Stub() {
            @Override
            public void report(int type) {
                // The chosen reports wait in files/ui_reporter_info.
                if (type == 0) {
                    // Binder calls arrive on a binder thread, so the type 0 work is moved to the
                    // main thread.
                    handler.post(new eldalin.action.UiTask(0, EldaLinService.this));
                } else {
                    // Feedback: the feedback app takes this package's folder, as the log dump does.
                    Intent feedback = getPackageManager().getLaunchIntentForPackage("com.miui.bugreport");
                    Log.i(TAG, "feedback in " + new File(getFilesDir(), "ui_reporter_info") + " to " + feedback);
                    // getLaunchIntentForPackage gives null when the feedback app is missing or has
                    // no launcher activity, and then nothing opens.
                    if (feedback != null) {
                        // NEW_TASK is needed to start an activity from a service context.
                        startActivity(feedback.putExtra("packageName", getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            }
        };
    }

    @Override
    public void onAction(SidebarWindow.SidebarAction action) {
        switch (action) {
            case CAPTURE:
                LayoutCapture capture = new LayoutCapture(this);
                capture.setCallback(presenter);
                // The capture runs on the worker, never on the main thread, and reports to the
                // presenter.
                worker.execute(() -> capture.capture(RecordEvent.CAPTURE_NORMAL, "", false));
                break;
            case RECORD:
                // A second record tap stops the running recording.
                ScreenRecorderCore task = recording;
                if (task == null) {
                    // The field is set before start is queued, so a fast second tap already sees
                    // it, and its stop queues behind the start on the same worker.
                    task = recording = new ScreenRecorderCore(this, presenter);
                    worker.execute(task::start);
                } else {
                    // Cleared at once, so a third tap starts a new recording while the old stop
                    // may still wait on the worker.
                    recording = null;
                    worker.execute(task::stop);
                }
                // The ball follows the field, not the recorder, so it shows the state the next tap
                // will act on.
                actionWindow.setRecording(recording != null);
                break;
            case HISTORY:
                // History reuses the result path with an empty name.
                accept("");
                break;
            case TOOLS:
                startActivity(new Intent(this, ToolsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case EXIT:
                // The ball's window goes first; stopSelf then leads to onDestroy, which shuts the
                // worker.
                actionWindow.remove();
                stopSelf();
                break;
            default:
                // HIDE: the sidebar has already hidden itself.
                break;
        }
    }

    /** Opens the report list, or with a report's name its preview. */
    @Override
    public void accept(String fileName) {
        startActivity(new Intent(this, CommitActivity.class).putExtra("fileName", fileName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onDestroy() {
        // shutdown lets queued start and stop tasks finish but accepts no new ones.
        worker.shutdown();
        super.onDestroy();
    }
}
