package app.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import kotlin.UninitializedPropertyAccessException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WmTraceRecorderTest {
    @Test
    public void prepareFilesMakesADatedRecItemWithItsVideoAndKeepsOneOlder() {
        WmTraceRecorder recorder = new WmTraceRecorder(RuntimeEnvironment.getApplication());
        assertEquals("/data/misc/wmtrace", recorder.wmTraceDir.getPath());
        assertThrows(UninitializedPropertyAccessException.class, recorder::prepareFiles);
        recorder.prepareFolder("wm");
        File older = new File(recorder.getTmpWorkFolder(), "older"), old = new File(recorder.getTmpWorkFolder(), "old");
        older.mkdirs();
        old.mkdirs();
        older.setLastModified(1000);
        old.setLastModified(2000);
        recorder.prepareFiles();
        File item = recorder.getTmpWorkItemFolder();
        String[] names = recorder.getTmpWorkFolder().list();
        Arrays.sort(names);
        assertArrayEquals(new String[]{item.getName(), "old"}, names);
        assertTrue(item.getName().matches("\\d{8}-\\d{6}-REC"));
        assertTrue(recorder.getPreviewFile().isFile());
        assertTrue(recorder.getPreviewFile().getName().matches("\\d{8}-\\d{6}\\.mp4"));
        assertEquals(item, recorder.getPreviewFile().getParentFile());
    }
}
