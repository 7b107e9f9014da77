package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

import kotlin.io.FilesKt;
import tracking.OneTrackWrapper;

/**
 * App-wide state and helpers shared by the screens, the service, the capture and the analytics SDK.
 */
public final class AppUtils {
    public static Context appContext;
    /** The tools' "DUMP_CONFIG" preferences, set by ToolsActivity. */
    public static SharedPreferences preferences;
    /** The analytics wrapper, set by EldaLinService. */
    public static OneTrackWrapper reporter;
    /** Whether the network is up, as last seen by the analytics SDK. */
    public static boolean isEnabled;

    private AppUtils() {
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** Copies the folder src with all it holds to dst, overwriting what is there. */
    public static void copyDirectory(String src, String dst) {
        FilesKt.copyRecursively(new File(src), new File(dst), true, (file, e) -> {
            throw new IllegalStateException(e);
        });
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
