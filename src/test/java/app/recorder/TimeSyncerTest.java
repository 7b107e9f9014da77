/*
 * Checks TimeSyncer: computeTimestamp throws before start, maps the first input to the time since
 * start, and maps later inputs to outputBase plus the gap from the previous input; addAudioDelay
 * accumulates.
 */
package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeSyncerTest {
    @Test
    public void computeTimestampNeedsStartThenMapsFirstAndLaterTimestamps() {
        TimeSyncer sync = new TimeSyncer();
        assertThrows(IllegalStateException.class, () -> sync.computeTimestamp(1000000));
        sync.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // 250 ms of looper time since start gives 250000 for the first input.
        assertEquals(250000, sync.computeTimestamp(1000000));
        sync.outputBase = 250000;
        // 250000 + (1033333 - 1000000) = 283333.
        assertEquals(283333, sync.computeTimestamp(1033333));
        // outputBase is the caller's to advance: the gap is taken from the previous timestamp.
        assertEquals(250001, sync.computeTimestamp(1033334));
        sync.addAudioDelay(100000);
        sync.addAudioDelay(-30000);
        // 100000 - 30000 = 70000.
        assertEquals(70000, sync.audioFrameDelayUs);
    }
}
