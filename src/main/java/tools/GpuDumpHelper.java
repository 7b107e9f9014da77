/*
 * Only stop runs a command: it passes one setprop string to AppUtils.runShell and logs the exit
 * code. start only logs an exit code its caller got from running the command.
 */
package tools;

import android.util.Log;

import app.util.AppUtils;

/** Switches the GPU driver's dump to file (vendor.debug.gpud.fwrite.enable). */
public final class GpuDumpHelper {
    public static final GpuDumpHelper INSTANCE = new GpuDumpHelper();
    public static final String TAG = "GpuDumpHelper";

    /** Called with the exit code of the shell command that switched the dump on. */
    public static void start(int exitCode) {
        Log.i(TAG, "start, setprop exit code " + exitCode);
    }

    public static void stop() {
        int exitCode = AppUtils.runShell(new String[]{"setprop vendor.debug.gpud.fwrite.enable '0'"});
        Log.i(TAG, "stop, setprop exit code " + exitCode);
    }
}
