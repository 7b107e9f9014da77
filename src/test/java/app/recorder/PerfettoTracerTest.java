package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import misys.IMiSys;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowServiceManager;

/** The programs are the perfetto stand-in and sh (for su); /data lies in the test's folder. */
@RunWith(RobolectricTestRunner.class)
public class PerfettoTracerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Points PerfettoTracer at a copy of stubs/bin/perfetto and root/data; gives the copy's log. */
    public static File seam(File root, String su) throws Exception {
        File bin = new File(root, "bin"), perfetto = new File(bin, "perfetto");
        bin.mkdirs();
        // Files.copy without REPLACE_EXISTING fails if the copy exists, so seam is called once per
        // root.
        Files.copy(Paths.get("stubs/bin/perfetto"), perfetto.toPath());
        perfetto.setExecutable(true);
        // These are static, so every later PerfettoTracer in the same JVM uses them until changed.
        PerfettoTracer.perfetto = perfetto.getPath();
        PerfettoTracer.su = su;
        PerfettoTracer.root = root.getPath();
        for (String dir : new String[]{"local/traces", "misc/perfetto-traces", "misc/perfetto-configs"}) new File(root, "data/" + dir).mkdirs();
        return new File(bin, "perfetto.log");
    }

    private String read(String path) throws Exception {
        return Files.readString(tmp.getRoot().toPath().resolve(path));
    }

    @Test
    public void detachedTraceStartsTraceurAndStopsByNameWhenNotRooted() throws Exception {
        File root = tmp.getRoot();
        seam(root, "false");
        File stale = new File(root, "data/local/traces/old.trace"), session = new File(root, "bin/traceur.session");
        // A leftover trace that startDetachedTrace must delete.
        stale.createNewFile();
        PerfettoTracer tracer = new PerfettoTracer(null);
        tracer.startDetachedTrace();
        assertFalse(stale.exists());
        assertTrue(read("data/local/traces/.trace-in-progress.trace").contains("name: \"android.surfaceflinger.layers\""));
        assertTrue(session.exists());
        assertFalse(tracer.isRooted());
        assertTrue(tracer.stopTrace());
        assertFalse(session.exists());
        // The log must show the detached check, then a detach that writes to the in-progress trace
        // with a text config from stdin, then a stop by attach.
        assertTrue(read("bin/perfetto.log").startsWith("--is_detached=traceur\n--detach=traceur -o " + root + "/data/local/traces/.trace-in-progress.trace -c - --txt\n--stop --attach=traceur"));
    }

    @Test
    public void winscopeTraceSetsVendorPropAndStopsByAttachWhenRooted() throws Exception {
        File root = tmp.getRoot();
        seam(root, "sh");
        List<Integer> props = new ArrayList<>();
        IMiSys.Stub hal = new IMiSys.Stub() {
            @Override public void setVendorProp(int prop) { props.add(prop); }
        };
        // The HAL is declared and registered under its name so the tracer can fetch it.
        ShadowServiceManager.setServiceDeclaredOrNot("misys.IMiSys/default", true);
        ShadowServiceManager.addBinderService("misys.IMiSys/default", IMiSys.class, hal);
        Files.writeString(root.toPath().resolve("data/misc/perfetto-traces/winscope-proxy-trace.perfetto-trace"), "old");
        PerfettoTracer tracer = new PerfettoTracer(null);
        tracer.startWinscopeTrace();
        // Exactly one setVendorProp call, with the value 575.
        assertEquals(List.of(575), props);
        // The old trace content is emptied when the trace starts.
        assertEquals("", read("data/misc/perfetto-traces/winscope-proxy-trace.perfetto-trace"));
        assertTrue(new File(root, "data/misc/perfetto-configs/winscope-proxy-trace.conf").exists());
        // The HAL dies: the tracer fetches and watches it again.
        ShadowBinder binder = Shadow.extract(hal);
        // Firing the recipient makes the tracer fetch the HAL again and link a second recipient.
        binder.getDeathRecipients().get(0).binderDied();
        assertSame(hal, tracer.imiSysService);
        assertEquals(2, binder.getDeathRecipients().size());
        assertTrue(tracer.stopTrace());
        assertTrue(read("bin/perfetto.log").endsWith("--detach=WINSCOPE-PROXY-TRACING-SESSION\n--attach=WINSCOPE-PROXY-TRACING-SESSION --stop\n"));
    }

    @Test
    public void commandTimeoutGivesNull() throws Exception {
        // The 200 ms limit ends before sleep 3 does, so execCommand gives null.
        assertNull(new PerfettoTracer(null).execCommand(200, "sleep 3", "null"));
    }
}
