/*
 * Sends the capture command broadcast to the app's own receivers and checks what it starts. With a
 * host window registered, the started RecorderService writes a screenshot and a window dump into a
 * report folder named by the filename extra. An empty or missing name starts nothing. Host
 * services are uninstalled after each test so none carries over into the next.
 */
package com.miui.eldalin.receiver;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;

import app.layout.HostServiceManager;
import com.miui.eldalin.service.RecorderService;
import host.HostServices;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostServiceManager.class)
public class CommandCaptureTest {
    final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        HostServices.uninstall();
    }

    Intent send(String filename) {
        // setPackage limits delivery to this app's receivers.
        Intent intent = new Intent("com.miui.eldalin.COMMAND_CAPTURE").setPackage(app.getPackageName());
        // For null the extra is left out entirely, unlike the empty string.
        app.sendBroadcast(filename == null ? intent : intent.putExtra("filename", filename));
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the receiver started no service.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void commandCaptureCapturesIntoTheName() throws Exception {
        HostServices host = new HostServices(app);
        // Registered under CommitActivity's component key, so the capture finds a window to draw
        // and dump.
        host.windows.put("com.miui.eldalin/com.miui.eldalin.ui.CommitActivity", new FrameLayout(app));
        host.install();
        RecorderService service = Robolectric.buildService(RecorderService.class, send("bug42-CAP")).create().startCommand(0, 1).get();
        // shutdown lets queued work finish but accepts no new work. The 10 s wait must end in
        // termination before the files are checked.
        service.worker.shutdown();
        assertTrue(service.worker.awaitTermination(10, TimeUnit.SECONDS));
        File report = new File(Environment.getExternalStorageDirectory(), "MIUI/ui_reporter/bug42-CAP");
        // Both files must exist and be non-empty; length() is 0 for a missing file.
        assertTrue(new File(report, "screen_capture.png").length() > 0);
        assertTrue(new File(report, "dump/window.txt").length() > 0);
    }

    @Test
    public void emptyOrMissingNameIsRefused() {
        assertNull(send(""));
        assertNull(send(null));
    }
}
