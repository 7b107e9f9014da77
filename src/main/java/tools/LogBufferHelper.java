/*
 * platform is fixed once, at class load, from Build.HARDWARE: a name starting with "mt" becomes
 * "mtk", and any other name is kept as is. start and init only log. stop logs on every platform
 * but runs the setprop, whose exit code goes to execute, only for "qcom".
 */
package tools;

import android.os.Build;
import android.util.Log;

import app.util.AppUtils;

/** Log buffering of the media codecs; on qcom the switch also sets vendor.qc2.log.buffers. */
public final class LogBufferHelper {
    public static final LogBufferHelper INSTANCE = new LogBufferHelper();
    public static final String TAG = "LogBufferHelper";
    /** "qcom", "mtk" (hardware names mtXXXX) or another hardware name. */
    public static String platform = Build.HARDWARE.startsWith("mt") ? "mtk" : Build.HARDWARE;

    public static void start() {
        Log.i(TAG, "start on " + platform);
    }

    public static void init() {
        Log.i(TAG, "init " + platform);
    }

    /** Called with the exit code of a platform shell command. */
    public static void execute(int exitCode) {
        Log.i(TAG, "setprop exit code " + exitCode);
    }

    public static void stop() {
        // equals is case-sensitive, so only the exact hardware name "qcom" resets the buffers.
        if (platform.equals("qcom")) {
            execute(AppUtils.runShell(new String[]{"setprop vendor.qc2.log.buffers 0"}));
        }
        Log.i(TAG, "stop on " + platform);
    }
}
