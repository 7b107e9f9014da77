package app.layout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.Environment;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.ShellCallback;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.util.AppUtils;
import eldalin.RecordCallback;
import eldalin.RecordEvent;
import eldalin.ReportManager;
import host.HostServices;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostServiceManager.class)
public class LayoutCaptureTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Reports are written under this folder, and the tests read them from here directly.
     */
    final File root = new File(Environment.getExternalStorageDirectory(), "MIUI/ui_reporter");
    /**
     * Callback entries in the order they arrive; the first one names the report folder.
     */
    final List<String> names = new ArrayList<>();
    HostServices host;
    FrameLayout activity;

    @Before
    public void setUp() {
        host = new HostServices(ctx);
        activity = new FrameLayout(ctx);
        activity.addView(new TextView(ctx));
        // The status bar window lets a test check that the capture leaves it out of the layout
        // folder.
        host.windows.put("StatusBar", new FrameLayout(ctx));
        host.windows.put("com.miui.eldalin/com.miui.eldalin.ui.CommitActivity", activity);
        host.install();
    }

    @After
    public void tearDown() {
        HostServices.uninstall();
    }

    LayoutCapture capture(RecordEvent event, String name, boolean screenshot) {
        LayoutCapture capture = new LayoutCapture(ctx);
        // Each callback becomes "path:type", and the tests strip ":Capture" again to get the
        // report folder name.
        capture.setCallback((path, type) -> names.add(path + ":" + type));
        capture.capture(event, name, screenshot);
        return capture;
    }

    @Test
    public void normalCaptureMakesReportAndKeepsTen() throws Exception {
        // Twelve old "-REC" folders with modification times 0 to 11 s give the capture's pruning
        // something to remove.
        root.mkdirs();
        for (int i = 0; i < 12; i++) {
            File old = new File(root, "2020010" + i + "-REC");
            old.mkdirs();
            old.setLastModified(1000L * i);
        }
        // An empty name makes the capture pick its own folder name, checked below as
        // digits-digits-CAP.
        capture(RecordEvent.CAPTURE_NORMAL, "", false);

        String name = names.get(0).replace(":Capture", "");
        assertTrue(name.matches("\\d{8}-\\d{6}-CAP"));
        File report = new File(root, name);
        for (String f : Arrays.asList("screen_capture.png", "winscope/surface.pb", "winscope/win.pb", "dump/activity.txt",
                "dump/activity_top.txt", "dump/window.txt", "dump/surface.txt")) {
            assertTrue(f, new File(report, f).length() > 0);
        }
        File[] li = new File(report, "layout").listFiles();
        assertEquals(1, li.length);
        // Thirteen reports exist after the capture; eleven entries means ten are left next to
        // .nomedia, and the one with modification time 0 is among those removed.
        assertEquals(11, root.list().length); // .nomedia and ten reports
        assertFalse(new File(root, "20200100-REC").exists());

        // A rescan must find the new folder as type 1 with the screenshot as its preview.
        ReportManager.Provider.getInstance().scan(ctx);
        ReportManager.DataItem item = ReportManager.Provider.getInstance().findItem(name);
        assertEquals(1, item.type);
        assertEquals("screen_capture.png", item.previewName);
    }

    @Test
    public void captureAfterRecordNamesFromFileName() {
        // CAPTURE_AFTER_RECORD with "rec_": the callback reports "rec", while the screenshot lands
        // in the folder "rec_rec_".
        capture(RecordEvent.CAPTURE_AFTER_RECORD, "rec_", true);
        assertEquals(Arrays.asList("rec:Capture"), names);
        assertTrue(new File(root, "rec_rec_/screen_capture.png").length() > 0);
    }

    @Test
    public void layoutSnapshotHoldsOptionsDumpAndPng() throws Exception {
        // A non-empty name is used as the report folder name as given.
        capture(RecordEvent.CAPTURE_NORMAL, "snap-CAP", true);
        File dir = new File(ctx.getCacheDir(), "layout_dump/layout_detail");
        // The layout entry is named by the window's identity hash in hex, a space, and the part of
        // the window key before the slash.
        String entry = Integer.toHexString(System.identityHashCode(activity)) + " com.miui.eldalin";
        File li = new File(root, "snap-CAP/layout/" + entry + "/com.miui.eldalin.ui.CommitActivity.li");
        // The .li file holds a UTF options string, then a length-prefixed dump, then a
        // length-prefixed PNG, each compared with the files the dump left in the cache's
        // layout_detail folder.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(li))) {
            assertEquals("{\"version\":\"2\",\"title\":\"robolectric\"}", in.readUTF());
            byte[] dump = new byte[in.readInt()];
            in.readFully(dump);
            assertArrayEquals(read(new File(dir, entry + "/com.miui.eldalin.ui.CommitActivity")), dump);
            byte[] png = new byte[in.readInt()];
            in.readFully(png);
            assertArrayEquals(read(new File(dir, entry + "/com.miui.eldalin.ui.CommitActivity.png")), png);
            // 0x89 is the first byte of the PNG signature.
            assertEquals(0x89, png[0] & 0xff);
        }
        assertEquals(1, new File(root, "snap-CAP/layout").list().length); // StatusBar skipped
    }

    @Test
    public void failedLayoutDumpRemovesTempFolder() {
        // The first capture runs with the activity window present; the later captureLayout calls
        // reuse this capture.
        LayoutCapture capture = capture(RecordEvent.CAPTURE_NORMAL, "x-CAP", true);
        File temp = new File(ctx.getCacheDir(), "layout_dump");
        host.windows.remove("com.miui.eldalin/com.miui.eldalin.ui.CommitActivity");
        capture.captureLayout(); // only excluded windows: nothing to capture
        assertFalse(temp.exists());
        host.windows.clear();
        capture.captureLayout(); // empty zip
        assertFalse(temp.exists());
        // The window service now answers its shell command with bytes that are not a zip.
        window((out) -> new FileOutputStream(out).write("not a zip".getBytes()));
        capture.captureLayout();
        assertFalse(temp.exists());
        // DeadObjectException is a RemoteException, so window() rethrows it unwrapped, as a dying
        // service would fail.
        window((out) -> {
            throw new DeadObjectException();
        });
        capture.captureLayout();
        assertFalse(temp.exists());
    }

    /**
     * Body of a fake window service's shell command, given the output descriptor the caller reads.
     */
    interface Shell {
        void run(FileDescriptor out) throws Exception;
    }

    /**
     * Registers the fake under "window", which HostServiceManager returns ahead of the default;
     * checked exceptions other than RemoteException are wrapped because onShellCommand may only
     * throw RemoteException.
     */
    void window(Shell shell) {
        AppUtils.serviceBinders.put("window", new Binder() {
            @Override
            public void onShellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err, String[] args,
                                       ShellCallback callback, ResultReceiver result) throws RemoteException {
                try {
                    shell.run(out);
                } catch (RemoteException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /**
     * Reads exactly file.length() bytes; readFully throws EOFException if the file is shorter.
     */
    static byte[] read(File file) throws Exception {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] bytes = new byte[(int) file.length()];
            in.readFully(bytes);
            return bytes;
        }
    }
}
