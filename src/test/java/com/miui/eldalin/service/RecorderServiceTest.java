/*
 * Drives RecorderService under Robolectric with intents that carry a user action and a log flag,
 * then checks what each flag leaves behind. Flag 1 records the screen into a report that
 * ReportManager can find, and flag 2 starts a trace and then stops it through a shell seam. The
 * send helper keeps one ServiceController across calls, so start and stop reach the same service
 * instance. It also waits on the service's worker, so queued background work has finished before
 * the assertions run.
 */
package com.miui.eldalin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.nio.file.Files;

import app.recorder.ScreenRecorderCore;
import app.recorder.PerfettoTracerTest;
import eldalin.ReportManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RecorderServiceTest {
    /**
     * Fresh folder per test; the trace test puts its shell seam and the seam's log under it.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Null until the first send, then reused so every later command goes to the service the first
     * one created.
     */
    private ServiceController<RecorderService> controller;

    private RecorderService send(String action, int flag) throws Exception {
        Intent intent = new Intent().putExtra("user_action", action).putExtra("log_flag", flag);
        // The first call builds and creates the service; later calls only swap in the new intent,
        // so stop reaches the service that start set up.
        controller = controller == null ? Robolectric.buildService(RecorderService.class, intent).create() : controller.withIntent(intent);
        RecorderService service = controller.startCommand(0, 1).get();
        // Waiting on an empty task queued behind the command's work lets the assertions see that
        // work done, as long as worker runs its tasks in order.
        service.worker.submit(() -> { }).get();
        return service;
    }

    @Test
    public void startAndStopRecordTheScreenIntoARecReport() throws Exception {
        // See NativeAudioRecorderTest.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "");
        RecorderService service = send("start", 1);
        ScreenRecorderCore task = service.recording;
        // Polls up to 99 times at 50 ms, about five seconds, for both tracks to start; if they
        // never do, the assertEquals below fails instead of hanging.
        for (int i = 0; i < 99 && task.tracks < 2; i++) Thread.sleep(50);
        assertEquals(2, task.tracks);
        // send returns only after the worker drains, so both recorders are already released when
        // the null checks run.
        send("stop", 1);
        assertNull(task.videoRecorder);
        assertNull(task.audioRecorder);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // ReportManager reads the static storageDir, so it must point at the emulated external
        // storage before scan can find the new report.
        ReportManager.storageDir = Environment.getExternalStorageDirectory();
        ReportManager reports = new ReportManager();
        reports.scan(service);
        ReportManager.DataItem item = reports.findItem(task.getCurrentName());
        // The name must be eight digits, a dash, six digits, then -REC.
        assertTrue(item.name.matches("\\d{8}-\\d{6}-REC"));
        assertEquals(2, item.type);
        assertTrue(new File(item.path, item.previewName).length() > 0);
        assertTrue(ShadowLog.getLogsForTag("RecorderService").toString().contains("Record report ready: " + item.name));
    }

    @Test
    public void traceFlagStartsTheTraceThatStopTraceEnds() throws Exception {
        // Installs the PerfettoTracerTest seam for "sh" under the temporary root and keeps the log
        // file that the last assertion reads.
        File log = PerfettoTracerTest.seam(tmp.getRoot(), "sh");
        assertTrue(send("start", 2).tracing);
        assertTrue(shadowOf(send("stop", 2)).isStoppedBySelf());
        // Start must detach into the named session, and stop must then attach to that same session
        // with --stop, in that order.
        assertTrue(Files.readString(log.toPath()).contains("--detach=WINSCOPE-PROXY-TRACING-SESSION\n--attach=WINSCOPE-PROXY-TRACING-SESSION --stop\n"));
    }
}
