/*
 * Drives EldaLinService through its sidebar menu and its AIDL binder under Robolectric. tap shows
 * the sidebar at the action window's position and clicks an item. openedReport waits for the
 * service's worker, lets the results reach the main thread and returns the report name that
 * CommitActivity was opened with. The capture item yields a -CAP report, and the record item
 * toggles recording with a blinking indicator and yields -REC. report(0) sends the dump-log
 * broadcast, shows a toast and stores an analytics event.
 */
package com.miui.eldalin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.miui.eldalin.R;
import com.miui.eldalin.ui.CommitActivity;

import java.io.File;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import aidl.AidlUiReporterService;
import app.layout.HostServiceManager;
import event.EventCacheManager;
import event.EventPoster;
import host.HostServices;
import monitor.TrackClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EldaLinServiceTest {
    /**
     * JUnit creates a new test instance for each test, so every test gets its own newly created
     * service.
     */
    private final EldaLinService service = Robolectric.buildService(EldaLinService.class).create().get();

    private void tap(View item) {
        // Idles first so work the service posted earlier has run before the sidebar is shown.
        shadowOf(Looper.getMainLooper()).idle();
        // The sidebar is placed at the action window's layout params before its item is clicked.
        service.sidebarWindow.show(service.actionWindow.params);
        item.performClick();
    }

    /** Waits for the worker, lets the presenter post to the main thread, returns the opened report. */
    private String openedReport() throws Exception {
        // The 60-second bound makes a stuck worker fail the test instead of hanging it.
        service.worker.submit(() -> { }).get(60, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(service).getNextStartedActivity();
        assertEquals(CommitActivity.class.getName(), open.getComponent().getClassName());
        String name = open.getStringExtra("fileName");
        // The report name must be an existing folder under the reports directory.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MIUI/ui_reporter/" + name).isDirectory());
        return name;
    }

    @Test
    @Config(shadows = HostServiceManager.class)
    public void captureFromTheSidebarOpensTheNewReport() throws Exception {
        HostServices host = new HostServices(service);
        // A TextView registered under ToolsActivity's component is the window the capture draws.
        host.windows.put("com.miui.eldalin/com.miui.eldalin.ui.ToolsActivity", new TextView(service));
        host.install();
        try {
            tap(service.sidebarWindow.binding.firstMenuItem);
            assertTrue(openedReport().endsWith("-CAP"));
        } finally {
            HostServices.uninstall();
        }
    }

    @Test
    public void recordFromTheSidebarBlinksUntilTheSecondTapThenOpensTheNewReport() throws Exception {
        View indicator = service.actionWindow.binding.indicator;
        tap(service.sidebarWindow.binding.secondMenuItem);
        // An extra idle so what the click posted takes effect before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(service.recording);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // A running animation on the indicator is the blink.
        assertNotNull(indicator.getAnimation());

        // The second tap on the same item stops recording and clears the field.
        tap(service.sidebarWindow.binding.secondMenuItem);
        assertNull(service.recording);
        assertTrue(openedReport().endsWith("-REC"));
        assertEquals(View.GONE, indicator.getVisibility());
    }

    @Test
    public void bugreportAsksForTheLogDump() throws Exception {
        // The binder from onBind is wrapped as the AIDL interface, and report(0) is called through
        // it.
        AidlUiReporterService.Stub.asInterface(service.onBind(new Intent())).report(0);
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast must be the dump-log request, addressed to its package and naming
        // this app.
        Intent dump = sent.get(sent.size() - 1);
        assertEquals("com.miui.bugreport.service.action.DUMPLOG", dump.getAction());
        assertEquals("com.miui.bugreport", dump.getPackage());
        assertEquals("com.miui.eldalin", dump.getStringExtra("packageName"));
        assertEquals(service.getString(R.string.gernerate_284_log_tips), ShadowToast.getTextOfLatestToast());

        // The operation event went through the analytics client into its events cache.
        FutureTask<Void> queued = new FutureTask<>(() -> null);
        TrackClient.executor.execute(queued);
        queued.get(10, TimeUnit.SECONDS);
        EventPoster.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        // Only rows whose event_name is operation are read. The first row's data blob must decode
        // to exactly this JSON object.
        try (Cursor c = EventCacheManager.getInstance().dbHelper.getReadableDatabase()
                .query("events", new String[]{"data"}, "event_name=?", new String[]{"operation"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("{\"operation_type\":4,\"tip\":\"1281.4.1.1.31218\"}", EventCacheManager.decode(c.getBlob(0)));
        }
    }
}
