/*
 * Each start command first re-enters the foreground, then reads the extras and queues the matching
 * work on one worker thread, and last queues a check that stops the service for this startId when
 * neither a recording nor a trace runs. recording and tracing change on the calling thread at
 * once, before their work runs, so later commands judge start or stop from them. The tracer is
 * made once and kept; capture results come back through onRequest, which only logs them.
 */
package com.miui.eldalin.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.miui.eldalin.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.layout.LayoutCapture;
import app.recorder.ScreenRecorderCore;
import app.recorder.PerfettoTracer;
import eldalin.RecordCallback;
import eldalin.RecordEvent;

/**
 * Foreground service started by HyperLogReceiver. user_action "start" or "stop" starts or stops
 * what log_flag names (bit 1 the screen recording, bit 2 the perfetto trace; -1, the default, all);
 * command_action captures the screen into the report named by filename. Work runs off the main
 * thread, in order; the service stops once nothing runs.
 */
public class RecorderService extends Service implements RecordCallback {
    public static final String TAG = "RecorderService";
    public final ExecutorService worker = Executors.newSingleThreadExecutor();
    public ScreenRecorderCore recording;
    public PerfettoTracer tracer;
    public boolean tracing;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Done on every command, since a service started in the foreground must call
        // startForeground soon after.
        getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                EldaLinService.CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        startForeground(2, new Notification.Builder(this, EldaLinService.CHANNEL_ID)
                .setSmallIcon(R.drawable.operation_video_press).setContentTitle(getString(R.string.menu_record)).build());
        String action = intent == null ? null : intent.getStringExtra("user_action");
        // A missing intent gives flag 0, so nothing starts or stops; a missing extra gives -1,
        // every bit set.
        int flag = intent == null ? 0 : intent.getIntExtra("log_flag", -1);
        boolean start = "start".equals(action);
        // command_action wins over user_action, and only its presence is checked.
        if (intent != null && intent.getStringExtra("command_action") != null) {
            String filename = intent.getStringExtra("filename");
            worker.execute(() -> {
                LayoutCapture capture = new LayoutCapture(this);
                capture.setCallback(this);
                capture.capture(RecordEvent.CAPTURE_NORMAL, filename, true);
            });
        } else if (start || "stop".equals(action)) {
            // Acts only on a real change: start needs no recording and stop needs one, so a
            // repeated start or stop does nothing.
            if ((flag & 1) != 0 && start == (recording == null)) {
                ScreenRecorderCore task = recording;
                // On stop, task keeps the old recorder so its stop can run after the field is
                // cleared.
                recording = start ? new ScreenRecorderCore(this, this) : null;
                // The method reference binds now: the new recorder on start, the saved one on
                // stop.
                worker.execute(start ? recording::start : task::stop);
            }
            // tracing changes before the work runs, so the final check below already sees the new
            // state.
            if ((flag & 2) != 0 && start != tracing) {
                tracing = start;
                if (tracer == null) tracer = new PerfettoTracer(this);
                // The lambda takes this local copy of the tracer.
                PerfettoTracer t = tracer;
                // The session stopTrace ends: the winscope one when rooted, else the detached one.
                worker.execute(() -> {
                    if (!start) t.stopTrace();
                    else if (t.isRooted()) t.startWinscopeTrace();
                    else t.startDetachedTrace();
                });
            }
        } else {
            Log.w(TAG, "unknown user_action " + action);
        }
        // Queued last, so it runs after this command's work; stopSelf(startId) does nothing if a
        // newer command has arrived since.
        worker.execute(() -> {
            if (recording == null && !tracing) stopSelf(startId);
        });
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onRequest(String name, MediaType type) {
        Log.i(TAG, type + " report ready: " + name);
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
