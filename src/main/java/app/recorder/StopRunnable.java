/*
 * Tears down one half of a ScreenRecorderCore recording on whichever thread runs it. Kind 0 stops
 * and releases the video recorder, and any other kind the audio recorder. Each branch holds that
 * recorder's monitor while it clears the running flags, joins the worker thread, then stops and
 * releases the media objects. Finally it sets the core's reference to null. The worker thread is
 * joined before its codec or audio records are stopped.
 */
package app.recorder;

import android.media.AudioRecord;
import android.media.MediaCodec;
import android.util.Log;

public final class StopRunnable implements Runnable {
    /**
     * 0 selects the video branch; every other value selects audio.
     */
    public final int kind;
    public final ScreenRecorderCore core;

    public StopRunnable(ScreenRecorderCore core, int kind) {
        this.kind = kind;
        this.core = core;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Stop and release the video recorder
                if (core.videoRecorder != null) {
                    Log.d("StableScreenRecorderCore", "release: set mVideoRecorder null");
                    VideoRecorder recorder = core.videoRecorder;
                    // Any other code that synchronizes on this recorder waits until the whole
                    // teardown below has finished.
                    synchronized (recorder) {
                        recorder.running = false;
                        recorder.active = false;
                        if (recorder.eglRenderer != null) {
                            Log.d(recorder.TAG, "start stop egl");
                            EglRenderer eglRenderer = recorder.eglRenderer;
                            // The renderer's running flag is turned off before release is called.
                            eglRenderer.running.set(false);
                            EglRenderer renderer = recorder.eglRenderer;
                            renderer.release();
                            Log.d(recorder.TAG, "egl stopped");
                        }
                        if (recorder.videoThread != null) {
                            try {
                                Log.d(recorder.TAG, " start to join mVideoThread");
                                Thread thread = recorder.videoThread;
                                // join has no time limit, so this runnable blocks until the video
                                // thread ends. An interrupt is only logged, and the reference is
                                // cleared anyway.
                                thread.join();
                                Log.d(recorder.TAG, "VideoThread joined");
                            } catch (InterruptedException e) {
                                Log.e(recorder.TAG, "VideoThread join get Exception:" + e);
                            }
                            recorder.videoThread = null;
                        }
                        if (recorder.videoCodec != null) {
                            try {
                                Log.d(recorder.TAG, "start stop VideoEncoder");
                                MediaCodec mediaCodec = recorder.videoCodec;
                                mediaCodec.stop();
                                Log.d(recorder.TAG, "mCodec stopped");
                            } catch (Exception e) {
                                // A failed stop is only logged; the codec is released all the same.
                                Log.d(recorder.TAG, "mCodec.stop exception: " + e);
                            } finally {
                                // Runs whether or not stop threw. Nulling the field makes a later
                                // pass skip the codec.
                                MediaCodec codecToRelease = recorder.videoCodec;
                                codecToRelease.release();
                                Log.d(recorder.TAG, "mCodec released");
                                recorder.videoCodec = null;
                            }
                        }
                        TimestampRegistry timestamps = recorder.timestamps;
                        // The lock order here is the recorder first, then its timestamp registry;
                        // other code that takes both must keep the same order.
                        synchronized (timestamps) {
                            timestamps.timestamps.clear();
                        }
                    }
                    // With the field null, running kind 0 again does nothing.
                    core.videoRecorder = null;
                }
                return;
            default:
                // Stop and release the audio recorder
                NativeAudioRecorder audioRecorder = core.audioRecorder;
                if (audioRecorder != null) {
                    synchronized (audioRecorder) {
                        Log.d("NativeAudioRecorder", "start to stop");
                        audioRecorder.running = false;
                        if (audioRecorder.audioThread != null) {
                            try {
                                Log.d("NativeAudioRecorder", "start to join AudioThread");
                                Thread thread = audioRecorder.audioThread;
                                // Same as for video: no time limit on join, an interrupt is only
                                // logged, and the reference is cleared anyway.
                                thread.join();
                                Log.d("NativeAudioRecorder", "AudioThread joined");
                            } catch (InterruptedException e) {
                                Log.e("NativeAudioRecorder", "AudioThread join get Exception:" + e);
                            }
                            audioRecorder.audioThread = null;
                        }
                        // Each AudioRecord is stopped only when its source flag is on. A record
                        // whose flag is off keeps its reference. A failed stop is only logged and
                        // the record is released all the same, so the codec teardown below runs.
                        if (audioRecorder.micEnabled && audioRecorder.micRecord != null) {
                            try {
                                Log.d("NativeAudioRecorder", "MicAudioRecord start to stop");
                                AudioRecord micRecord = audioRecorder.micRecord;
                                micRecord.stop();
                                Log.d("NativeAudioRecorder", "MicAudioRecord stopped");
                            } catch (Exception e) {
                                Log.d("NativeAudioRecorder", "MicAudioRecord stop exception: " + e);
                            } finally {
                                AudioRecord micToRelease = audioRecorder.micRecord;
                                micToRelease.release();
                                Log.d("NativeAudioRecorder", "MicAudioRecord released");
                                audioRecorder.micRecord = null;
                            }
                        }
                        if (audioRecorder.internalEnabled && audioRecorder.internalRecord != null) {
                            try {
                                Log.d("NativeAudioRecorder", "SystemAudioRecord start to stop");
                                AudioRecord systemRecord = audioRecorder.internalRecord;
                                systemRecord.stop();
                                Log.d("NativeAudioRecorder", "SystemAudioRecord stopped");
                            } catch (Exception e) {
                                Log.d("NativeAudioRecorder", "SystemAudioRecord stop exception: " + e);
                            } finally {
                                AudioRecord systemToRelease = audioRecorder.internalRecord;
                                systemToRelease.release();
                                Log.d("NativeAudioRecorder", "SystemAudioRecord released");
                                audioRecorder.internalRecord = null;
                            }
                        }
                        // The encoder is stopped only after both sources are handled, and it is
                        // released even if stop throws.
                        if (audioRecorder.codec != null) {
                            try {
                                Log.d("NativeAudioRecorder", "Codec start to stop");
                                MediaCodec codec = audioRecorder.codec;
                                codec.stop();
                                Log.d("NativeAudioRecorder", "Codec stopped");
                            } catch (Exception e) {
                                Log.d("NativeAudioRecorder", "mCodec.stop exception: " + e);
                            } finally {
                                MediaCodec codecToRelease = audioRecorder.codec;
                                codecToRelease.release();
                                Log.d("NativeAudioRecorder", "Codec released");
                                audioRecorder.codec = null;
                            }
                        }
                        Log.d("NativeAudioRecorder", "stopped");
                    }
                    // With the field null, a repeated audio stop does nothing.
                    core.audioRecorder = null;
                }
                return;
        }
    }
}
