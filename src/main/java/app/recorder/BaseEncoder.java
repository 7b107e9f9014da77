/*
 * Holds the state shared by an audio encoder: codec, muxer and its track index, capture flags,
 * bitrate and timing counters. The constructor stores the sources and muxer, allocates one
 * BufferInfo that every dequeue reuses, and zeroes the timeout count, while audioTrackIndex starts
 * at -1 until a track is added.
 */
package app.recorder;

import android.media.MediaCodec;
import android.media.MediaMuxer;
import android.media.projection.MediaProjection;

public abstract class BaseEncoder {
    public int audioTrackIndex = -1;
    public MediaCodec.BufferInfo bufferInfo;
    public int timeoutCount;
    public RecorderCallback listener;
    public MediaMuxer muxer;
    public MediaCodec codec;
    public int channelCount;
    public boolean micEnabled;
    public boolean internalEnabled;
    public MediaProjection projection;
    public int bitRate;
    public long lastPresentationTimeUs;
    public boolean running;
    public long totalSamplesRead;
    public boolean encodingEnabled;

    public BaseEncoder(boolean micEnabled, boolean internalEnabled, MediaProjection projection, MediaMuxer muxer) {
        this.bufferInfo = new MediaCodec.BufferInfo();
        this.micEnabled = micEnabled;
        this.internalEnabled = internalEnabled;
        this.projection = projection;
        this.muxer = muxer;
        this.timeoutCount = 0;
    }
}
