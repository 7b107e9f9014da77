/*
 * Holds process-wide statics that screens and services read and write directly, plus stateless
 * helpers for shell commands, files, reflection into platform classes and view dumps. preferences
 * may be null and its readers fall back to defaults. readRootView reads either a text dump or
 * ViewHierarchyEncoder's binary stream to name a captured window's root view.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.layout.LayoutDumper;
import app.layout.RootViewInfo;
import app.recorder.EmptyResultReceiver;
import kotlin.io.FilesKt;
import tracking.OneTrackWrapper;

/**
 * App-wide state and helpers shared by the screens, the service, the capture and the analytics SDK.
 */
public final class AppUtils {
    /**
     * Must be set before getStartedState runs.
     */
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

    /** Runs the command lines through sh; returns its exit code, or -1 when it could not run. */
    public static int runShell(String[] commands) {
        try {
            // All lines form one sh -c script joined by newlines, so {"cd /x", "ls"} runs ls in
            // /x; waitFor blocks until the shell exits.
            return Runtime.getRuntime().exec(new String[]{"sh", "-c", String.join("\n", commands)}).waitFor();
        } catch (IOException | InterruptedException e) {
            // An interrupted wait also gives -1.
            return -1;
        }
    }

    /** The GPU dump label stored as "isStarted"; gpudump_start (dump off) until one is stored. */
    public static String getStartedState() {
        String start = appContext.getString(com.miui.eldalin.R.string.gpudump_start);
        // Without preferences the dump reads as off.
        return preferences == null ? start : preferences.getString("isStarted", start);
    }

    /** Copies the folder src with all it holds to dst, overwriting what is there. */
    public static void copyDirectory(String src, String dst) {
        // The error handler throws, so the first failing file stops the copy with an
        // IllegalStateException around the cause, after earlier files were already copied.
        FilesKt.copyRecursively(new File(src), new File(dst), true, (file, e) -> {
            throw new IllegalStateException(e);
        });
    }

    public static void closeQuietly(Closeable closeable) {
        // null is accepted and does nothing.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /** System service binders set by a host that lacks them; its ServiceManager answers from here. */
    public static final Map<String, IBinder> serviceBinders = new HashMap<>();

    /** The binder of the named system service (ServiceManager.getService); null when there is none. */
    public static IBinder getServiceBinder(String name) {
        // ServiceManager is not in the public SDK, so it is reached by reflection; any failure
        // yields null.
        return (IBinder) invokeStaticMethod("android.os.ServiceManager", "getService", new Class<?>[]{String.class}, name);
    }

    /** Calls a public static method by reflection; null when it cannot be called. */
    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] types, Object... args) {
        try {
            // getMethod finds public methods only and the null receiver makes the call static; an
            // exception from the target arrives as InvocationTargetException, a
            // ReflectiveOperationException, so it also yields null.
            return Class.forName(className).getMethod(methodName, types).invoke(null, args);
        } catch (ReflectiveOperationException e) {
            Log.e("AppUtils", "Cannot call " + className + "." + methodName, e);
            return null;
        }
    }

    public static Object invokeStaticNoArgByName(String className, String methodName) {
        // The empty type array selects the overload with no parameters.
        return invokeStaticMethod(className, methodName, new Class<?>[0]);
    }

    /** The file name in dir, created empty when missing. */
    public static File createFileIn(File dir, String name) throws IOException {
        File file = new File(dir, name);
        // createNewFile's result is not checked, so an existing file comes back unchanged, not
        // emptied.
        file.createNewFile();
        return file;
    }

    /** Runs a shell command of the service behind binder, as `cmd` does; its output goes to out. */
    public static void dispatchShellCommand(IBinder binder, FileDescriptor in, FileDescriptor out, FileDescriptor err, String[] args, LayoutDumper dumper) throws RemoteException {
        Log.d(dumper.TAG, "Shell command: " + String.join(" ", args));
        binder.shellCommand(in, out, err, args, null, new EmptyResultReceiver());
    }

    /** Tags of the system windows whose views are not captured. */
    public static final List<String> excludedWindowNames = Arrays.asList("StatusBar", "NavigationBar0", "NotificationShade", "InputMethod", "ScreenDecorOverlay", "ScreenDecorOverlayBottom");

    /**
     * Names the root view of the view dump at path: the first word of the text dump (mode 1), else
     * meta:__name__ and meta:__hash__ of the encoded dump (android.view.ViewHierarchyEncoder's
     * format); null when it has none.
     */
    public static RootViewInfo readRootView(String path, int mode) {
        // The stream closes on every return, including the early nulls.
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
            if (mode == 1) {
                // Only the first line counts: "DecorView@1a2b3c 0,0-1080,2400" gives name
                // "DecorView" and hash "1a2b3c".
                String line = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)).readLine();
                String word = line == null ? "" : line.trim().split(" ")[0];
                int at = word.lastIndexOf('@');
                // at > 0 rejects a word without '@' or starting with it; splitting at the last '@'
                // keeps any earlier '@' in the name.
                return at > 0 ? new RootViewInfo(word.substring(0, at), word.substring(at + 1)) : null;
            }
            ArrayList<Object> tokens = new ArrayList<>();
            // Each value starts with a one-byte type tag; 'M' carries no payload and is skipped,
            // and an unknown tag ends the parse with null.
            for (int type; (type = in.read()) != -1; ) {
                switch (type) {
                    case 'M': break;
                    case 'S': tokens.add(in.readShort()); break;
                    case 'I': tokens.add(in.readInt()); break;
                    case 'Z': tokens.add(in.readBoolean()); break;
                    case 'F': tokens.add(in.readFloat()); break;
                    case 'R': {
                        // A string is a short byte length followed by that many UTF-8 bytes.
                        byte[] text = new byte[in.readShort()];
                        in.readFully(text);
                        tokens.add(new String(text, StandardCharsets.UTF_8));
                        break;
                    }
                    default: return null;
                }
            }
            // The stream ends with its property names: "propertyIndex", then index and name pairs.
            int table = tokens.lastIndexOf("propertyIndex");
            HashMap<Object, Object> names = new HashMap<>();
            // After the marker the tokens pair up: [.., "propertyIndex", 3, "meta:__name__", 4,
            // "meta:__hash__"] maps short 3 and 4 to those keys, and the boxed Shorts match the
            // ids in the body; with no marker nothing is mapped.
            for (int i = table + 1; table >= 0 && i + 1 < tokens.size(); i += 2) {
                names.put(tokens.get(i), tokens.get(i + 1));
            }
            Object name = null;
            Object hash = null;
            // Every adjacent pair before the table is tried as id then value; a String after the
            // name id and an Integer after the hash id are taken, and the scan stops once both are
            // found.
            for (int i = 0; i + 1 < table && (name == null || hash == null); i++) {
                Object key = names.get(tokens.get(i));
                Object value = tokens.get(i + 1);
                if (name == null && "meta:__name__".equals(key) && value instanceof String) name = value;
                if (hash == null && "meta:__hash__".equals(key) && value instanceof Integer) hash = value;
            }
            // Both are needed; hash 1715004 prints as "1a2b3c".
            return name != null && hash != null ? new RootViewInfo((String) name, Integer.toHexString((Integer) hash)) : null;
        } catch (IOException e) {
            Log.e("AppUtils", "Cannot read the view dump " + path, e);
            // A file that ends mid-value throws EOFException, an IOException, and so also gives
            // null.
            return null;
        }
    }
}
