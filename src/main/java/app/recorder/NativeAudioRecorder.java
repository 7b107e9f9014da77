/*
 * Captures 16-bit mono PCM at 44.1 kHz from the microphone, the internal submix, or both mixed,
 * encodes it to AAC and writes the output into a shared MediaMuxer. start opens the sources and
 * codec, then AudioThread reads in a loop and passes each chunk to writeToEncoder, which queues
 * input and calls drainEncoder to move finished output into the muxer. Once running turns false
 * the thread queues end-of-stream and drains until the codec hands it back. A call-state listener
 * registered in the constructor sets phoneCallActive, which drops the microphone from the mix
 * during a call.
 */
package app.recorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

import kotlin.jvm.internal.Intrinsics;

public final class NativeAudioRecorder extends BaseEncoder {
    public AudioRecord micRecord;
    public AudioRecord internalRecord;
    public AudioThread audioThread;
    /**
     * Byte size of each AudioRecord buffer and read array, set by start before AudioThread first
     * reads it.
     */
    public int bufferSize;
    /**
     * Written on the main executor by the call-state listener and read by AudioThread on every
     * loop pass.
     */
    public boolean phoneCallActive;

    public NativeAudioRecorder(Context context, boolean micEnabled, boolean internalEnabled, MediaProjection projection, MediaMuxer muxer) {
        super(micEnabled, internalEnabled, projection, muxer);
        Intrinsics.checkNotNullParameter(context, "context");
        ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(new PhoneStateListener(context.getMainExecutor()) {
            @Override
            public final void onCallStateChanged(int state, String incomingNumber) {
                Intrinsics.checkNotNullParameter(incomingNumber, "incomingNumber");
                Log.d("NativeAudioRecorder", Intrinsics.stringPlus("onCallStateChanged:", Integer.valueOf(state)));
                // State 2 is TelephonyManager.CALL_STATE_OFFHOOK, a call in progress; ringing or
                // idle clears the flag.
                NativeAudioRecorder.this.phoneCallActive = state == 2;
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Opens the enabled sources (16-bit mono at 44.1 kHz; the internal one is the remote submix),
     * starts the AAC encoder and the AudioThread.
     */
    public final void start() throws IOException {
        channelCount = 1;
        bitRate = 128000;
        // Twice the platform minimum, in bytes; the mixing path reads bufferSize / 2 shorts per
        // source, which is the same number of bytes.
        bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) * 2;
        if (micEnabled) micRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (internalEnabled) internalRecord = new AudioRecord(MediaRecorder.AudioSource.REMOTE_SUBMIX, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        if (micRecord != null) micRecord.startRecording();
        if (internalRecord != null) internalRecord.startRecording();
        // Both flags are set before the thread starts, because its loop and writeToEncoder check
        // them before doing any work.
        running = encodingEnabled = true;
        audioThread = new AudioThread();
        audioThread.start();
    }

    /**
     * Feeds one chunk of PCM bytes to the codec in pieces that fit its input buffers, draining
     * output after each piece. With audioLength 0 or less nothing is queued. It returns early when
     * running turns false or no input buffer frees within 10 ms; in that case the remaining bytes
     * of this chunk are not queued.
     */
    public static final void writeToEncoder(NativeAudioRecorder recorder, byte[] data, int audioLength) {
        int inputLeft = audioLength;
        int pos = 0;
        while (inputLeft > 0) {

            if (!recorder.running) {
                return;
            }

            // When encodingEnabled is false no input is consumed, so the loop only drains output
            // until running turns false.
            if (recorder.encodingEnabled) {
                MediaCodec codec = recorder.codec;
                Intrinsics.checkNotNull(codec);
                int bufferIndex = codec.dequeueInputBuffer(10000L);

                if (bufferIndex < 0) {
                    // No input buffers available, drain output and exit to allow more captures
                    recorder.drainEncoder();
                    return;
                }
                // Get input buffer and copy what we can (non-blocking)
                MediaCodec codec2 = recorder.codec;
                Intrinsics.checkNotNull(codec2);
                ByteBuffer inputBuffer = codec2.getInputBuffer(bufferIndex);
                Intrinsics.checkNotNull(inputBuffer);
                inputBuffer.clear();

                // Copy as much as fits in this buffer
                int capacity = inputBuffer.capacity();
                // Example: 7000 bytes left and a 4096-byte buffer copy 4096 now and leave 2904 for
                // the next pass.
                int toCopy = Math.min(inputLeft, capacity);
                inputLeft -= toCopy;
                inputBuffer.put(data, pos, toCopy);
                pos += toCopy;
                // Calculate presentation time for this chunk
                long bytesRead = recorder.totalSamplesRead + toCopy;
                recorder.totalSamplesRead = bytesRead;
                long audioSamplesPresentedUs = (bytesRead / (long)2) * 1000000L / (recorder.channelCount * 44100L);
                recorder.lastPresentationTimeUs = audioSamplesPresentedUs + TimeSyncer.Instance.getInstance().audioFrameDelayUs;
                // Queue input buffer to encoder
                MediaCodec codec3 = recorder.codec;
                Intrinsics.checkNotNull(codec3);
                codec3.queueInputBuffer(bufferIndex, 0, toCopy, recorder.lastPresentationTimeUs, 0);
            }

            // Runs after each queued piece, and on every pass while encoding is disabled.
            recorder.drainEncoder();
        }
    }

    /**
     * Moves each ready output buffer into the muxer. It returns on the first 10 ms timeout, or at
     * once if output arrives while the track index is still negative.
     */
    public final void drainEncoder() {
        // Process available output buffers without blocking, also after running turns false, so
        // the end of the stream is written too
        while (true) {
            MediaCodec codec = this.codec;
            Intrinsics.checkNotNull(codec);

            int outputBufferIndex = codec.dequeueOutputBuffer(this.bufferInfo, 10000L);

            // The track is added once the codec knows its output format, while holding the muxer's
            // monitor.
            if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaMuxer muxer = this.muxer;
                synchronized (muxer) {
                    MediaMuxer muxer2 = this.muxer;
                    MediaCodec codec2 = this.codec;
                    Intrinsics.checkNotNull(codec2);
                    this.audioTrackIndex = muxer2.addTrack(codec2.getOutputFormat());
                }
                RecorderCallback listener = this.listener;
                if (listener != null) {
                    listener.onTrackAdded();
                }
            } else {
                // Changed output buffers are only logged; draining goes on.
                if (outputBufferIndex != MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // On a timeout, leaving the loop lets the caller queue more input. Only
                    // every 1000th timeout is logged.
                    if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        int timeoutCount = this.timeoutCount + 1;
                        this.timeoutCount = timeoutCount;
                        if (timeoutCount % 1000 == 0) {
                            Log.i("NativeAudioRecorder", Intrinsics.stringPlus("audio, dequeueOutputBuffer timeout, try again later, count: ", Integer.valueOf(timeoutCount)));
                        }
                        break;
                    }

                    // No sample can be written until the format-change branch has set the track
                    // index.
                    if (this.audioTrackIndex < 0) {
                        break;
                    }

                    MediaCodec.BufferInfo bufferInfo = this.bufferInfo;
                    int flags = bufferInfo.flags;
                    int size = bufferInfo.size;
                    boolean shouldWrite = true;
                    // Codec-specific config data is not written as a sample; such a buffer is
                    // still released below.
                    if ((flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 && size != 0) {
                        shouldWrite = false;
                    }

                    // While encoding is disabled, output buffers are released without being
                    // written.
                    if (shouldWrite && this.encodingEnabled) {
                        this.lastPresentationTimeUs = this.bufferInfo.presentationTimeUs;

                        if (outputBufferIndex >= 0) {
                            MediaCodec codec3 = this.codec;
                            Intrinsics.checkNotNull(codec3);
                            ByteBuffer outputBuffer = codec3.getOutputBuffer(outputBufferIndex);
                            MediaMuxer muxer3 = this.muxer;
                            int trackIndex = this.audioTrackIndex;
                            Intrinsics.checkNotNull(outputBuffer);
                            muxer3.writeSampleData(trackIndex, outputBuffer, this.bufferInfo);
                        }

                        // TimeSyncer's shared instance receives the newest output timestamp as
                        // ptsOffset.
                        TimeSyncer.Instance.getInstance().ptsOffset = this.lastPresentationTimeUs;
                    }
                    // Any other negative index owns no buffer, so there is nothing to release.
                    if (outputBufferIndex < 0) {
                        continue;
                    }
                    MediaCodec codec4 = this.codec;
                    Intrinsics.checkNotNull(codec4);
                    // Releasing hands the buffer back to the codec; buffers that are kept would
                    // leave it without room for new output.
                    codec4.releaseOutputBuffer(outputBufferIndex, false);
                } else {
                    Log.i("NativeAudioRecorder", "audio, the output buffers have changed, refer to the new set of output buffers");
                }
            }
        }
    }

    /**
     * Capture loop on its own thread: each pass reads one buffer from the enabled sources, mixes
     * them when both are on, and hands the bytes to writeToEncoder; afterwards it queues
     * end-of-stream. Any exception ends the thread and goes to listener.onError.
     */
    public final class AudioThread extends Thread {
        @Override
        public final void run() {
            Log.d("NativeAudioRecorder", "AudioThread start running...");
            byte[] audioData = null;
            short[] sAudioData = null;
            short[] sAudioDataInternal = null;
            int numReadInternal = 0;
            int numReadAudio = 0;

            // Mixing needs sample values, so with both sources each one reads into a short array
            // of bufferSize / 2; a single source reads bytes directly.
            if (NativeAudioRecorder.this.internalEnabled && NativeAudioRecorder.this.micEnabled) {
                sAudioData = new short[bufferSize / 2];
                sAudioDataInternal = new short[bufferSize / 2];
            } else {
                audioData = new byte[bufferSize];
            }
            int numRead;

            try {
                while (running) {
                    if (internalEnabled && micEnabled) {

                        numReadInternal = internalRecord.read(sAudioDataInternal, 0, sAudioDataInternal.length);

                        for (int i = 0; i < numReadInternal; ++i) {
                            // Apply a soft saturation curve to the internal samples
                            if (sAudioDataInternal[i] >= 0) {
                                // Near zero the gain is about 2, and it falls toward 1 at full
                                // scale. Example: 16384 * 49150 / 32767 = 24575 after truncation,
                                // and 32767 stays 32767. The product stays below 2^31, so int
                                // arithmetic does not overflow.
                                sAudioDataInternal[i] = (short) (sAudioDataInternal[i] * (65534 - sAudioDataInternal[i]) / Short.MAX_VALUE);
                            } else {
                                // Mirror of the curve for negatives: -16384 becomes -24575.
                                sAudioDataInternal[i] = (short) (sAudioDataInternal[i] * (65534 + sAudioDataInternal[i]) / Short.MAX_VALUE);
                            }
                        }

                        numReadAudio = micRecord.read(sAudioData, 0, sAudioData.length);

                        if (phoneCallActive) {
                            // During a call only the internal samples are mixed
                            numReadAudio = -1;
                            // A mic count of -1 makes the mixing loop below take only internal
                            // samples, and the length follows the internal read alone.
                            numRead = numReadInternal * 2;
                        } else {
                            // Outside a call only the span both reads cover is sent. Example: mic
                            // 100 shorts and internal 80 give 160 bytes, though the array below
                            // holds 200. A failed read on either side makes this negative.
                            numRead = Math.min(numReadAudio, numReadInternal) * 2;
                        }

                        // Sizing by the longer read lets positions covered by one source take that
                        // source alone.
                        int maxShorts = Math.max(numReadAudio, numReadInternal);

                        if (maxShorts < 0) {
                            // Both counts are negative here, so numRead is negative too and the
                            // loop ends below.
                            audioData = new byte[0];
                        } else {
                            audioData = new byte[maxShorts * 2];
                            int pi = 0;
                            while (pi < maxShorts) {
                                int sample;
                                if (pi >= numReadAudio) {
                                    sample = sAudioDataInternal[pi];
                                } else if (pi >= numReadInternal) {
                                    sample = sAudioData[pi];
                                } else {
                                    sample = sAudioData[pi] + sAudioDataInternal[pi];
                                }

                                // A sum of two 16-bit samples can reach ±65535, so it is clamped:
                                // 30000 + 10000 = 40000 becomes 32767.
                                if (sample > Short.MAX_VALUE) sample = Short.MAX_VALUE;
                                if (sample < Short.MIN_VALUE) sample = Short.MIN_VALUE;

                                int pos = pi * 2;
                                // Written low byte first, little-endian.
                                audioData[pos] = (byte) (sample & 0xFF);
                                audioData[pos + 1] = (byte) ((sample >> 8) & 0xFF);

                                pi++;
                            }
                        }

                    } else if (internalEnabled) {
                        // A single source returns a byte count, which is passed on as it is.
                        numRead = internalRecord.read(audioData, 0, audioData.length);
                    } else if (micEnabled) {
                        numRead = micRecord.read(audioData, 0, audioData.length);
                    } else {
                        // With neither source the thread returns here without queuing
                        // end-of-stream.
                        Log.e("NativeAudioRecorder", "neither mic nor internal recording.");
                        return;
                    }
                    // A negative count is an AudioRecord error code; leaving the loop still queues
                    // end-of-stream below.
                    if (numRead < 0) {
                        Log.e("NativeAudioRecorder", "read error " + numRead + ", shorts internal: " + numReadInternal + ", shorts mic: " + numReadAudio);
                        break;
                    }
                    writeToEncoder(NativeAudioRecorder.this, audioData, numRead);
                }

                // Reached once running turns false or a read fails.
                Log.d("NativeAudioRecorder", "endStream");
                MediaCodec codec = NativeAudioRecorder.this.codec;
                Intrinsics.checkNotNull(codec);
                int outputBufferIndex = codec.dequeueInputBuffer(10000L);
                // Every input buffer is still held: draining the output frees one.
                while (outputBufferIndex < 0) {
                    NativeAudioRecorder.this.drainEncoder();
                    outputBufferIndex = codec.dequeueInputBuffer(10000L);
                }

                Log.i("NativeAudioRecorder", Intrinsics.stringPlus("audio endStream presentationTimeUs => ", Long.valueOf(NativeAudioRecorder.this.lastPresentationTimeUs)));

                MediaCodec codec2 = NativeAudioRecorder.this.codec;
                Intrinsics.checkNotNull(codec2);
                // Flag 4 is BUFFER_FLAG_END_OF_STREAM; an empty buffer at the last timestamp lets
                // the final drain flush remaining output, until the codec hands that flag back.
                codec2.queueInputBuffer(outputBufferIndex, 0, 0, NativeAudioRecorder.this.lastPresentationTimeUs, 4);
                // drainEncoder returns on each 10 ms timeout, so it is called again until the
                // BufferInfo it fills carries the end-of-stream flag.
                do {
                    NativeAudioRecorder.this.drainEncoder();
                } while ((NativeAudioRecorder.this.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0);
            } catch (Exception exception) {
                // Any exception from reading, encoding or muxing ends the thread; it is reported
                // only when a listener is set.
                RecorderCallback listener = NativeAudioRecorder.this.listener;
                if (listener != null) {
                    listener.onError(exception);
                }
            }
        }
    }

}
