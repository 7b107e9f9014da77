/*
 * Runs NativeAudioRecorder on Robolectric's AudioRecord and MediaCodec shadows, muxing into a
 * temporary file. source fakes a capture stream, and record wires a mic and an internal source to
 * a chosen codec behaviour, starts the recorder, waits for its audio thread and returns the first
 * three muxed samples, so tests can see which sources reach the file and how they mix. Errors
 * arrive through the RecorderCallback in errors, and onTrackAdded starts the muxer, which
 * MediaMuxer needs before any sample is written. Other tests cover the encoder tail at stop and
 * releasing everything when a record's stop throws.
 */
package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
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
    /**
     * Exceptions passed to onError, in order; record returns null when any arrived.
     */
    private final List<Exception> errors = new ArrayList<>();

    /** Gives the pattern twice, then a read error. */
    private static AudioRecordSource source(short... pattern) {
        // The read count lives in an array so the anonymous source can change it.
        int[] reads = {0};
        return new AudioRecordSource() {
            @Override public int readInShortArray(short[] a, int off, int n, boolean b) {
                // The third read returns a negative count, which the recorder treats as the end of
                // input.
                if (reads[0]++ == 2) return -3;
                // Each read restarts the pattern at index 0, so a read of n samples always begins
                // with the three given values.
                for (int i = 0; i < n; i++) a[off + i] = pattern[i % 3];
                return n;
            }
            @Override public int readInByteArray(byte[] a, int off, int n, boolean b) {
                // Byte reads go through the short path: n bytes are n/2 little-endian samples, and
                // a negative result passes through unchanged.
                short[] s = new short[n / 2];
                int r = readInShortArray(s, 0, n / 2, b);
                ByteBuffer.wrap(a, off, n).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(s);
                return r < 0 ? r : n;
            }
        };
    }

    private NativeAudioRecorder recorder(File file, boolean mic, boolean internal) throws Exception {
        // Robolectric gives new call-state listeners a null number (the platform "") unless ringing.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "");
        MediaMuxer muxer = new MediaMuxer(file.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        NativeAudioRecorder recorder = new NativeAudioRecorder(RuntimeEnvironment.getApplication(), mic, internal, null, muxer);
        recorder.listener = new RecorderCallback() {
            @Override public void onError(Exception e) { errors.add(e); }
            // The muxer starts once the recorder has added its track.
            @Override public void onTrackAdded() { muxer.start(); }
        };
        return recorder;
    }

    /** Records mic 10000,-10000,0 and internal 16384,-16384,100; gives the first samples muxed. */
    private short[] record(boolean mic, boolean internal, boolean call, CodecConfig.Codec codec) throws Exception {
        // A fresh encoder is registered per call; with the copy codec the PCM passes through
        // unchanged, so the file holds raw samples.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new CodecConfig(4096, 4096, codec));
        AudioRecordSource m = source((short) 10000, (short) -10000, (short) 0), i = source((short) 16384, (short) -16384, (short) 100);
        // Records with the MIC source read m, every other source reads i.
        ShadowAudioRecord.setSourceProvider(r -> r.getAudioSource() == MediaRecorder.AudioSource.MIC ? m : i);
        File file = tmp.newFile();
        NativeAudioRecorder recorder = recorder(file, mic, internal);
        MediaMuxer muxer = recorder.muxer;
        // Set before start so the mixing sees the call state from the first read.
        recorder.phoneCallActive = call;
        // This 500 µs delay is the 500 in the expected ptsOffset of 1000500.
        TimeSyncer.Instance.getInstance().audioFrameDelayUs = 500;
        recorder.start();
        recorder.audioThread.join(10000);
        if (!errors.isEmpty()) return null;
        muxer.stop();
        // Two reads of 22050 mono samples, then the read error ended the stream at 1 s + the delay.
        assertEquals(1000500, TimeSyncer.Instance.getInstance().ptsOffset);
        byte[] bytes = Files.readAllBytes(file.toPath());
        // 44100 samples of 2 bytes each.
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
        // The encoder throws on its first input; record returns null and the message arrives
        // through onError.
        record(true, false, false, (in, out) -> { throw new IllegalStateException("encoder broke"); });
        assertEquals("encoder broke", errors.get(0).getMessage());
    }

    @Test
    public void stopWritesTheEncoderTailEvenWithEveryInputBufferHeld() throws Exception {
        // An encoder one buffer behind its input, as a real one is: the last chunk comes out with
        // the end of stream.
        byte[][] held = {new byte[0]};
        // Each call outputs the previous input and holds the current one, so the last chunk only
        // leaves on end of stream.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new CodecConfig(4096, 4096, (in, out) -> {
            out.put(held[0]);
            held[0] = new byte[in.remaining()];
            in.get(held[0]);
        }));
        File file = tmp.newFile();
        NativeAudioRecorder recorder = recorder(file, true, false);
        int[] reads = {0};
        // Reads leave the buffer as it is and report n, so only the amount read matters here.
        ShadowAudioRecord.setSourceProvider(r -> new AudioRecordSource() {
            @Override public int readInByteArray(byte[] a, int off, int n, boolean b) {
                // The user stops the recording during the third read.
                if (++reads[0] == 3) recorder.running = false;
                return n;
            }
        });
        recorder.start();
        recorder.audioThread.join(10000);
        recorder.muxer.stop();
        assertTrue(errors.isEmpty());
        // A file length equal to the amount read shows the held last chunk was written.
        assertEquals(88200, recorder.totalSamplesRead);
        assertEquals(88200, file.length());

        // Stopped while the codec holds every input buffer: the output is drained to free one.
        NativeAudioRecorder busy = recorder(tmp.newFile(), false, false);
        // A real shadow codec, configured for 44100 Hz mono and started outside the recorder.
        busy.codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
        busy.codec.configure(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        busy.codec.start();
        // Ten empty inputs are queued.
        for (int i = 0; i < 10; i++) busy.codec.queueInputBuffer(busy.codec.dequeueInputBuffer(0), 0, 0, 0, 0);
        // The audio thread's body runs on the test thread, so it has finished before the
        // assertions.
        busy.new AudioThread().run();
        assertTrue(errors.isEmpty());
        // The last output the thread saw carries the end-of-stream flag.
        assertEquals(MediaCodec.BUFFER_FLAG_END_OF_STREAM, busy.bufferInfo.flags);
    }

    @Test
    public void stopReleasesTheCodecWhenARecordFailsToStop() throws Exception {
        ScreenRecorderCore core = new ScreenRecorderCore(RuntimeEnvironment.getApplication(), null);
        // The recorder is set on the core so the stop path reaches it.
        NativeAudioRecorder recorder = core.audioRecorder = recorder(tmp.newFile(), true, false);
        recorder.micRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 4096);
        // A record that is no longer initialized: its stop throws.
        recorder.micRecord.release();
        recorder.codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
        // Stop must still null the record, the codec and the core's recorder although
        // micRecord.stop throws.
        new StopRunnable(core, 1).run();
        assertNull(recorder.micRecord);
        assertNull(recorder.codec);
        assertNull(core.audioRecorder);
    }
}
