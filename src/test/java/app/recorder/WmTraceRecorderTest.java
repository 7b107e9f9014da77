/*
 * Checks that WmTraceRecorder.prepareFiles fails until prepareFolder has set its work folder, then
 * deletes all but one older item and adds a new dated REC item holding an empty-named-by-time mp4
 * file.
 */
package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;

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
        // The work folder is a Kotlin lateinit property, so reading it before prepareFolder throws
        // this exception.
        assertThrows(UninitializedPropertyAccessException.class, recorder::prepareFiles);
        recorder.prepareFolder("wm");
        File older = new File(recorder.getTmpWorkFolder(), "older"), old = new File(recorder.getTmpWorkFolder(), "old");
        older.mkdirs();
        old.mkdirs();
        // "older" is dated 1 s and "old" keeps the current time, so "older" is the one removed;
        // "old" and the new item make two entries.
        older.setLastModified(1000);
        recorder.prepareFiles();
        assertFalse(older.exists());
        assertTrue(old.exists());
        assertEquals(2, recorder.getTmpWorkFolder().list().length);
        File video = recorder.getPreviewFile();
        assertTrue(video.isFile());
        assertTrue(video.getParentFile().getName().matches("\\d{8}-\\d{6}-REC"));
        assertTrue(video.getName().matches("\\d{8}-\\d{6}\\.mp4"));
    }
}
