package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.telephony.TelephonyManager;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodec.CodecConfig;

@RunWith(RobolectricTestRunner.class)
public class NativeAudioRecorderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final List<Exception> errors = new ArrayList<>();

    /** Gives the pattern twice, then a read error. */
    private static AudioRecordSource source(short... pattern) {
        int[] reads = {0};
        return new AudioRecordSource() {
            @Override public int readInShortArray(short[] a, int off, int n, boolean b) {
                if (reads[0]++ == 2) return -3;
                for (int i = 0; i < n; i++) a[off + i] = pattern[i % 3];
                return n;
            }
            @Override public int readInByteArray(byte[] a, int off, int n, boolean b) {
                short[] s = new short[n / 2];
                int r = readInShortArray(s, 0, n / 2, b);
                ByteBuffer.wrap(a, off, n).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(s);
                return r < 0 ? r : n;
            }
        };
    }

    /** Records mic 10000,-10000,0 and internal 16384,-16384,100; gives the first samples muxed. */
    private short[] record(boolean mic, boolean internal, boolean call, CodecConfig.Codec codec) throws Exception {
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new CodecConfig(4096, 4096, codec));
        AudioRecordSource m = source((short) 10000, (short) -10000, (short) 0), i = source((short) 16384, (short) -16384, (short) 100);
        ShadowAudioRecord.setSourceProvider(r -> r.getAudioSource() == MediaRecorder.AudioSource.MIC ? m : i);
        // Robolectric gives new call-state listeners a null number (the platform "") unless ringing.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "");
        File file = tmp.newFile();
        MediaMuxer muxer = new MediaMuxer(file.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        NativeAudioRecorder recorder = new NativeAudioRecorder(RuntimeEnvironment.getApplication(), mic, internal, null, muxer);
        recorder.phoneCallActive = call;
        recorder.listener = new RecorderCallback() {
            @Override public void onError(Exception e) { errors.add(e); }
            @Override public void onTrackAdded() { muxer.start(); }
        };
        TimeSyncer.Instance.getInstance().audioFrameDelayUs = 500;
        recorder.start();
        recorder.audioThread.join(10000);
        if (!errors.isEmpty()) return null;
        muxer.stop();
        // Two reads of 22050 mono samples, then the read error ended the stream at 1 s + the delay.
        assertEquals(1000500, TimeSyncer.Instance.getInstance().ptsOffset);
        byte[] bytes = Files.readAllBytes(file.toPath());
        assertEquals(88200, bytes.length);
        short[] first = new short[3];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(first);
        return first;
    }

    @Test
    public void encodesMicInternalOrBothMixed() throws Exception {
        CodecConfig.Codec copy = (in, out) -> out.put(in);
        assertEquals("[10000, -10000, 0]", Arrays.toString(record(true, false, false, copy)));
        assertEquals("[16384, -16384, 100]", Arrays.toString(record(false, true, false, copy)));
        // Both: internal soft-saturated (16384 -> 24575, 100 -> 199), summed with the mic, clamped.
        assertEquals("[32767, -32768, 199]", Arrays.toString(record(true, true, false, copy)));
        // During a call: the internal samples only.
        assertEquals("[24575, -24575, 199]", Arrays.toString(record(true, true, true, copy)));
    }

    @Test
    public void encoderErrorReachesOnError() throws Exception {
        record(true, false, false, (in, out) -> { throw new IllegalStateException("encoder broke"); });
        assertEquals("encoder broke", errors.get(0).getMessage());
    }
}
