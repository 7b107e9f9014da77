/*
 * Runs one screen recording. start makes a dated report folder and opens an MP4 muxer on
 * screen_record.mp4 in its temp folder. It then starts the time base and the video and audio
 * recorders, which share that muxer. Each recorder calls onTrackAdded once its format is known;
 * the second call starts the muxer and frees the first. stop marks the recording stopped, stops
 * both recorders, finishes and releases the muxer and hands the current name to the callback.
 */
package app.recorder;

import android.content.Context;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.File;
import java.util.Date;

import eldalin.RecordCallback;
import eldalin.ReporterBase;

/**
 * The screen recorder core ("StableScreenRecorderCore" in the logs): the screen (VideoRecorder)
 * and the mic and internal audio (NativeAudioRecorder) go into screen_record.mp4 of a new
 * <date>-REC report folder. It owns the muxer and starts it once both tracks are added.
 */
public final class ScreenRecorderCore extends ReporterBase implements RecorderCallback {
    public static final String TAG = "StableScreenRecorderCore";
    public final RecordCallback callback;
    public VideoRecorder videoRecorder;
    public NativeAudioRecorder audioRecorder;
    public MediaMuxer muxer;
    /**
     * Number of tracks added so far, changed only under this object's monitor inside onTrackAdded.
     */
    public int tracks;
    /**
     * Volatile because stop sets it without the lock while a recorder is re-checking it inside the
     * wait loop.
     */
    public volatile boolean stopped;

    public ScreenRecorderCore(Context context, RecordCallback callback) {
        super(context);
        this.callback = callback;
    }

    public void start() {
        try {
            // The folder name is the formatted current time followed by -REC.
            prepareFolder(dateFormat.format(new Date()) + "-REC");
            previewFile = new File(getTmpWorkFolder(), "screen_record.mp4");
            muxer = new MediaMuxer(previewFile.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // The shared time base starts before either recorder, so both tracks count from the
            // same origin.
            TimeSyncer.Instance.getInstance().start();
            videoRecorder = new VideoRecorder(context, muxer, this);
            audioRecorder = new NativeAudioRecorder(context, true, true, null, muxer);
            // Set before start, so track and error callbacks reach this core.
            audioRecorder.listener = this;
            videoRecorder.start();
            audioRecorder.start();
            Log.d(TAG, "recording into " + previewFile);
        } catch (Exception e) {
            // Failures are logged through onError; start itself never throws.
            onError(e);
        }
    }

    /** Stops both recorders, finishes the file and reports it. */
    public void stop() {
        // Set first, so a recorder still waiting for the second track leaves its wait within 100
        // ms.
        stopped = true;
        // StopRunnable kinds 0 and 1 run directly on this thread, one after the other.
        new StopRunnable(this, 0).run();
        new StopRunnable(this, 1).run();
        if (muxer != null) {
            try {
                // MediaMuxer.stop throws IllegalStateException if the muxer never started, for
                // example when a track never arrived; this is logged and release still runs.
                muxer.stop();
            } catch (IllegalStateException e) {
                onError(e);
            }
            muxer.release();
        }
        // Reached on every path, with the folder's current name and the Record type.
        callback.onRequest(getCurrentName(), RecordCallback.MediaType.Record);
    }

    @Override
    public void onError(Exception e) {
        Log.e(TAG, "recorder error", e);
    }

    /** The first track added waits until the second one starts the muxer (or the recording stops). */
    @Override
    public synchronized void onTrackAdded() {
        // With audio and video, the first call raises tracks to 1 and waits; the second raises it
        // to 2 and starts the muxer.
        if (++tracks == 2) {
            muxer.start();
        }
        // wait releases the monitor so the second recorder can get in, and the 100 ms timeout lets
        // the loop re-check stopped.
        try {
            while (tracks < 2 && !stopped) wait(100);
        } catch (InterruptedException e) {
            onError(e);
        }
    }
}
