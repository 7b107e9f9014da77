/*
 * Encodes the screen as H.264. start sizes the encoder from the display metrics, gives its input
 * surface to EglRenderer and starts a drain thread that runs run(). That thread adds the video
 * track to the shared muxer when the output format appears. It reports through onTrackAdded, which
 * blocks until the other track exists, then writes each encoded frame and records its presentation
 * time. running ends the drain loop and active gates writing.
 */
package app.recorder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.DisplayMetrics;

import java.io.IOException;

/**
 * Screen video: EglRenderer draws a virtual display mirroring the screen onto the H.264 encoder's
 * input surface; videoThread writes the encoded frames to the muxer.
 */
public final class VideoRecorder implements Runnable {
    public final String TAG = "VideoRecorder";
    public volatile boolean running;
    /**
     * While false, encoded frames are still dequeued and released but not written.
     */
    public boolean active;
    public EglRenderer eglRenderer;
    public Thread videoThread;
    public MediaCodec videoCodec;
    public final TimestampRegistry timestamps = new TimestampRegistry();
    public final Context context;
    public final MediaMuxer muxer;
    public final RecorderCallback listener;
    /**
     * Set when the output format arrives, just before onTrackAdded is called.
     */
    public int trackIndex = -1;

    public VideoRecorder(Context context, MediaMuxer muxer, RecorderCallback listener) {
        this.context = context;
        this.muxer = muxer;
        this.listener = listener;
    }

    public void start() throws IOException {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The encoder wants even sizes.
        int width = metrics.widthPixels & ~1, height = metrics.heightPixels & ~1;
        // The masks above round each size down to even, so a 1081 by 2401 display is encoded at
        // 1080 by 2400.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // Surface input: frames come from the EGL surface, not from byte buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // 8 Mbit/s at 60 frames per second, with a key frame every second.
        format.setInteger(MediaFormat.KEY_BIT_RATE, 8000000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 60);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        videoCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        // createInputSurface is only valid between configure and start, so the order here matters.
        videoCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The renderer's constructor sets up EGL on the input surface and starts mirroring before
        // the codec starts.
        eglRenderer = new EglRenderer(context, videoCodec.createInputSurface(), width, height, metrics.densityDpi);
        videoCodec.start();
        // Both flags are set before the drain thread starts, so it enters its loop.
        running = active = true;
        videoThread = new Thread(this, "VideoThread");
        videoThread.start();
    }

    /** Drains the encoder until stopped: the format adds the track, frames go to the muxer. */
    @Override
    public void run() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            while (running) {
                // Waits up to 10 ms (10000 µs) for output; timeouts and other negative codes just
                // go round again.
                int index = videoCodec.dequeueOutputBuffer(info, 10000L);
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // Locked on the shared muxer, which the audio recorder also holds.
                    synchronized (muxer) {
                        trackIndex = muxer.addTrack(videoCodec.getOutputFormat());
                    }
                    // Blocks until both tracks exist, so no sample is written before muxer.start.
                    listener.onTrackAdded();
                } else if (index >= 0) {
                    // Codec config buffers are skipped because the muxer already has that data
                    // from the track format; empty buffers are skipped too.
                    if (active && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        muxer.writeSampleData(trackIndex, videoCodec.getOutputBuffer(index), info);
                        // Records only frames that were actually written, in output order, under
                        // the registry's own lock.
                        synchronized (timestamps) {
                            timestamps.timestamps.add(info.presentationTimeUs);
                        }
                    }
                    // Every dequeued buffer goes back to the codec, written or not, or the encoder
                    // would run out of output buffers.
                    videoCodec.releaseOutputBuffer(index, false);
                }
            }
        } catch (Exception e) {
            // Any exception ends the drain loop for good and is passed to the listener.
            listener.onError(e);
        }
    }
}
