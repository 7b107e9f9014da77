/*
 * Runnable that writes a tombstone text file for one uncaught exception into CrashAnalysis's crash
 * directory, but only when the handler allows reporting. The stack trace is cut to the handler's
 * line limit, and buildReport formats it with the time and thread.
 */
package app.monitor;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;

import crash.CrashAnalysis;
import kotlin.io.FilesKt;

/** Writes the tombstone of one uncaught exception into the crash folder (read at the next start). */
public final class CrashTask implements Runnable {
    final CrashHandler handler;
    final Thread thread;
    final Throwable error;

    public CrashTask(CrashHandler handler, Thread thread, Throwable error) {
        this.handler = handler;
        this.thread = thread;
        this.error = error;
    }

    @Override
    public void run() {
        if (!handler.reportEnabled) return;
        String[] lines = Log.getStackTraceString(error).split("\n");
        // Keeps at most maxTraceLines lines; for example, a 40-line trace with a limit of 25 keeps
        // its first 25 lines.
        String trace = TextUtils.join("\n", Arrays.copyOf(lines, Math.min(lines.length, handler.maxTraceLines)));
        File dir = CrashAnalysis.instance.crashDir;
        // Creates the directory on first use; it is a no-op when the directory already exists.
        dir.mkdirs();
        // Files are named by the current time in milliseconds, so later crashes sort after earlier
        // ones.
        FilesKt.writeText(new File(dir, "tombstone_" + System.currentTimeMillis()),
                handler.buildReport(new Date(), thread, trace), StandardCharsets.UTF_8);
    }
}
