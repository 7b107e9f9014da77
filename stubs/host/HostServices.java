/*
 * Stand-in for the host device's system services that a screen capture reads and an emulated
 * host (Robolectric) lacks: the "window", "SurfaceFlinger" and "activity" binders (their dumps,
 * and the window service's dump-visible-window-views / dump-view-capture shell commands) and the
 * screenshot, all answered in their plainest form from the windows set in `windows`.
 * install() registers them in AppUtils.serviceBinders (the host's ServiceManager answers from it,
 * as the tests' HostServiceManager does) and DisplayHelper.screenSource.
 */
package host;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Binder;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.os.ShellCallback;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewHierarchyEncoder;

import app.layout.DisplayHelper;
import app.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class HostServices {
    /** The visible windows, tag (e.g. "pkg/Activity", "StatusBar") to root view, top last. */
    public final Map<String, View> windows = new LinkedHashMap<>();
    public final int width;
    public final int height;

    public HostServices(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public void install() {
        IBinder system = AppUtils.getServiceBinder("window");
        AppUtils.serviceBinders.put("window", new Window(system));
        AppUtils.serviceBinders.put("SurfaceFlinger", new Service(this::surfaceFlinger));
        AppUtils.serviceBinders.put("activity", new Service(this::activity));
        DisplayHelper.screenSource = this::screen;
    }

    public static void uninstall() {
        AppUtils.serviceBinders.clear();
        DisplayHelper.screenSource = null;
    }

    interface Answer {
        byte[] get(String[] args) throws IOException;
    }

    /** A service whose dump writes its answer to the given arguments. */
    static class Service extends Binder {
        final Answer dump;

        Service(Answer dump) {
            this.dump = dump;
        }

        @Override
        public void dump(FileDescriptor fd, String[] args) {
            write(fd, dump, args);
        }

        static void write(FileDescriptor fd, Answer answer, String[] args) {
            try {
                new FileOutputStream(fd).write(answer.get(args));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The window service; it keeps the system's window manager interface for local callers. */
    final class Window extends Service {
        Window(IBinder system) {
            super(HostServices.this::window);
            if (system != null) {
                attachInterface(system.queryLocalInterface("android.view.IWindowManager"), "android.view.IWindowManager");
            }
        }

        @Override
        public void onShellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err, String[] args, ShellCallback callback, ResultReceiver result) {
            write(out, HostServices.this::shell, args);
            result.send(0, null);
        }
    }

    static String id(View view) {
        return view.getClass().getName() + "@" + Integer.toHexString(view.hashCode());
    }

    static String hash(View view) {
        return Integer.toHexString(System.identityHashCode(view));
    }

    byte[] window(String[] args) {
        if (args[0].equals("--proto")) {
            // WindowManagerServiceDumpProto: focused_window = 3 {hash_code = 1, title = 3}, the top one
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Keeps only the last window as focused_window; the real dumpsys window --proto fills
            // the whole WindowManagerServiceDumpProto.
            windows.forEach((tag, view) -> {
                out.reset();
                field(out, 3, message(System.identityHashCode(view), 3, tag));
            });
            return out.toByteArray();
        }
        // Prints one header line per window; the real dumpsys window windows follows each with the
        // window's full state.
        StringBuilder text = new StringBuilder("WINDOW MANAGER WINDOWS (dumpsys window windows)\n");
        int i = 0;
        for (Map.Entry<String, View> w : windows.entrySet()) {
            text.append("  Window #").append(i++).append(" Window{").append(hash(w.getValue())).append(" u0 ").append(w.getKey()).append("}:\n");
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    byte[] surfaceFlinger(String[] args) {
        ByteArrayOutputStream proto = new ByteArrayOutputStream();
        StringBuilder text = new StringBuilder("Display 0 (active) " + width + "x" + height + "\n");
        int id = 0;
        // Each layer gets only an id, counted from 1 in map order, and a name. SurfaceFlinger
        // reports its own layer ids along with their geometry.
        for (String tag : windows.keySet()) {
            // LayersProto: layers = 1 {id = 1, name = 2}
            field(proto, 1, message(++id, 2, tag));
            text.append("+ Layer (").append(tag).append(")#").append(id).append('\n');
        }
        return args[0].equals("--proto") ? proto.toByteArray() : text.toString().getBytes(StandardCharsets.UTF_8);
    }

    byte[] activity(String[] args) {
        boolean top = args[0].equals("top");
        StringBuilder text = new StringBuilder(top ? "" : "ACTIVITY MANAGER ACTIVITIES (dumpsys activity activities)\n");
        windows.forEach((tag, view) -> {
            if (tag.contains("/")) {
                // Keeps only the last activity window's line; the real dumpsys activity top also
                // prints the pid and the view hierarchy.
                text.setLength(top ? 0 : text.length());
                text.append(top ? "ACTIVITY " + tag + " " + hash(view) : "  * ActivityRecord{" + hash(view) + " u0 " + tag + "}").append('\n');
            }
        });
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    byte[] shell(String[] args) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (args[0].equals("dump-visible-window-views")) {
            ZipOutputStream zip = new ZipOutputStream(out);
            for (Map.Entry<String, View> w : windows.entrySet()) {
                zip.putNextEntry(new ZipEntry(hash(w.getValue()) + " " + w.getKey()));
                ByteArrayOutputStream dump = new ByteArrayOutputStream();
                if (args.length > 1 && args[1].equals("--noEncode")) {
                    ViewDebug.dump(w.getValue(), false, false, dump);
                } else {
                    ViewHierarchyEncoder encoder = new ViewHierarchyEncoder(dump);
                    w.getValue().encode(encoder);
                    encoder.endStream();
                }
                zip.write(dump.toByteArray());
            }
            zip.close();
        } else if (args[0].equals("dump-view-capture")) {
            for (View view : windows.values()) {
                if (id(view).equals(args[2])) {
                    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
                    view.draw(new Canvas(bitmap));
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
        return out.toByteArray();
    }

    Bitmap screen() {
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        // Draws every window at the top-left corner, unscaled; a real screenshot composes windows
        // at their own positions.
        windows.values().forEach(view -> view.draw(canvas));
        return screen;
    }

    /** A message of field 1 (number) and a string field. */
    static byte[] message(int number, int nameField, String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(1 << 3);
        varint(out, number);
        field(out, nameField, name.getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    static void field(ByteArrayOutputStream out, int number, byte[] bytes) {
        out.write(number << 3 | 2);
        varint(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    static void varint(ByteArrayOutputStream out, int value) {
        for (long v = value & 0xffffffffL; ; v >>>= 7) {
            if (v < 0x80) {
                out.write((int) v);
                return;
            }
            out.write((int) (v & 0x7f) | 0x80);
        }
    }
}
