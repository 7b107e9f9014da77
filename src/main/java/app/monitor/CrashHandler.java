/*
 * Handles uncaught exceptions by running crash work on a background executor and can compose a
 * plain-text crash report. uncaughtException logs the trace, hands a CrashTask built from this
 * handler to TaskExecutor, and blocks the crashing thread for at most two seconds before passing
 * the exception to defaultHandler when one is set. buildReport writes a header of times,
 * identifiers, version, root status and build properties, then process and thread ids and the
 * given stack trace text.
 */
package app.monitor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import logging.Logger;
import storage.FbeUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public boolean reportEnabled;
    public CrashHandlerHost reporter;
    public final Date startTime;
    /**
     * Handler to chain to afterwards; the constructor leaves it null, and while it stays null the
     * exception is not passed on.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;
    public int maxTraceLines;
    public int maxLogLines;
    public int maxMessageLength;
    public boolean uploadEnabled;

    public CrashHandler(CrashHandlerHost reporter) {
        this.maxTraceLines = 50;
        this.maxLogLines = 50;
        this.maxMessageLength = 200;
        this.reportEnabled = true;
        this.uploadEnabled = true;
        // Taken once at construction and printed as the start time, so every report from this
        // handler shares it.
        this.startTime = new Date();
        this.reporter = reporter;
    }

    /**
     * Build the Tombstone-formatted String for this crash
     */
    public final String buildReport(Date crashTime, Thread crashingThread, String stackTrace) {
        StringBuilder report = new StringBuilder();
        Date startTime = this.startTime;
        String deviceId = FbeUtil.deviceId;
        Context ctx = FbeUtil.appContext;
        String appVersion = null;
        try {
            // A null context or a missing package throws here and is swallowed, leaving the
            // version null so it is reported as unknown.
            appVersion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }

        if (TextUtils.isEmpty(appVersion)) appVersion = "unknown";
        StringBuilder header = new StringBuilder();
        // Locale.US keeps digits independent of the device locale; Z appends a numeric zone
        // offset.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        header.append("*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***\n");
        header.append("Tombstone maker: 'OneTrack 2.1.3'\n");
        header.append("Crash type: 'java'\n");
        header.append("Start time: '").append(sdf.format(startTime)).append("'\n");
        header.append("Crash time: '").append(sdf.format(crashTime)).append("'\n");
        header.append("App ID: '").append(deviceId).append("'\n");
        header.append("App version: '").append(appVersion).append("'\n");
        header.append("Rooted: '");
        // Yes as soon as any path in RootPaths.paths exists; since the loop breaks right after a
        // match, an exception during the scan can only leave No.
        boolean rooted = false;
        try {
            for (String path : RootPaths.paths) {
                if (new File(path).exists()) {
                    rooted = true;
                    break;
                }
            }
        } catch (Exception ignored) {
        }

        header.append(rooted ? "Yes" : "No").append("'\n");
        header.append("API level: '").append(Build.VERSION.SDK_INT).append("'\n");
        header.append("OS version: '").append(Build.VERSION.RELEASE).append("'\n");
        header.append("ABI list: '").append(TextUtils.join(",", Build.SUPPORTED_ABIS)).append("'\n");
        header.append("Manufacturer: '").append(Build.MANUFACTURER).append("'\n");
        header.append("Brand: '").append(Build.BRAND).append("'\n");
        header.append("Model: '").append(Build.MODEL).append("'\n");
        header.append("Build fingerprint: '").append(Build.FINGERPRINT).append("'\n");
        report.append(header);

        // Crash data
        int pid = android.os.Process.myPid();
        // myTid reports the thread executing buildReport, which may differ from crashingThread;
        // only the name comes from crashingThread.
        int tid = android.os.Process.myTid();
        report.append("pid: ").append(pid);
        report.append(", tid: ").append(tid);
        report.append(", name: ").append(crashingThread.getName());
        report.append("  >>> ").append(FbeUtil.deviceId).append(" <<<\n");
        // Exception
        report.append("\njava stacktrace:\n");
        report.append(stackTrace);
        report.append("\n");
        return report.toString();
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        // Logged before anything else so the trace reaches logcat even if the background task
        // stalls.
        Log.d(Logger.tag("OneTrackExceptionHandler"), new StringBuilder("crash happened->stacktrace: ").append(Log.getStackTraceString(e)).toString());
        CrashTask crashTask = new CrashTask(this, t, e);
        FutureTask future = new FutureTask<>(crashTask, null);
        TaskExecutor.execute(future);
        try {
            // A timeout, interruption or task failure lands in the catch and is only logged; the
            // task may still be running afterward.
            future.get(2, TimeUnit.SECONDS);
        } catch (Exception e2) {
            Log.e(Logger.tag("OneTrackExceptionHandler"), new StringBuilder("handleException error :").append(e2.getMessage()).toString());
        }

        if (this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(t, e);
        }
    }
}
