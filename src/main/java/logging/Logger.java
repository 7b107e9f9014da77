/*
 * Wraps Android logging with a common tag prefix. Info and debug output depend on two static
 * flags, while warnings and errors always print. Two small helpers report network state and turn
 * bytes into Base64 text.
 */
package logging;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import storage.FbeUtil;

/** The analytics SDK's log: info and debug lines only while debug logging or the remote log flag is on. */
public final class Logger {
    public static boolean debugEnabled;
    public static boolean logOn;
    public static boolean quickUploadOn;

    public static String tag(String tag) {
        return "OneTrack-" + tag;
    }

    public static void info(String tag, String msg) {
        // Both flags are plain statics read without synchronization, so a change made on another
        // thread may show up late.
        if (debugEnabled || logOn) Log.i(tag(tag), msg);
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled || logOn) Log.d(tag(tag), msg);
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag(tag), msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag(tag), msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag(tag), msg, t);
    }

    public static boolean isNetworkConnected() {
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // disconnected.
        NetworkInfo info = FbeUtil.appContext.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** One line of text (Base64, no wrapping). */
    public static String bytesToString(byte[] bytes) {
        // NO_WRAP leaves out line breaks, so the result fits on one log line.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
