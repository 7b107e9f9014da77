/*
 * Maps source timestamps onto an output clock that starts at start(), through a singleton created
 * on first use. getInstance uses double-checked locking: the volatile field is read without the
 * lock, and only when it is null is it checked again and filled under instanceLock, so at most one
 * instance is created. computeTimestamp returns the microseconds elapsed since start for the first
 * sample, and outputBase plus the gap from the previous sample for each later one.
 */
package app.recorder;

import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.locks.ReentrantLock;

public final class TimeSyncer {
    public static volatile TimeSyncer instance;
    public static final ReentrantLock instanceLock = new ReentrantLock();
    public long startRealtime;
    public long firstTimestamp;
    public long lastTimestamp;
    public long ptsOffset;
    public long outputBase;
    public long audioFrameDelayUs;
    public static long defaultDelay = 100000L;
    public static int stateIdle = 1;
    public static int stateRunning = 2;
    public static final int baseValue = 1;

    public static final class Instance {
        public static TimeSyncer getInstance() {
            boolean missing;
            if (TimeSyncer.instance == null) {
                missing = true;
            } else {
                missing = false;
            }
            if (missing) {
                ReentrantLock reentrantLock = TimeSyncer.instanceLock;
                reentrantLock.lock();
                try {
                    if (TimeSyncer.instance == null) {
                        missing = true;
                    } else {
                        missing = false;
                    }
                    if (missing) {
                        TimeSyncer.instance = new TimeSyncer();
                    }
                } finally {
                    reentrantLock.unlock();
                }
            }
            TimeSyncer timeSyncer = TimeSyncer.instance;
            return timeSyncer;
        }
    }

    /** Starts the mapping: computeTimestamp works from here, its next call taken as the first. */
    public final void start() {
        this.startRealtime = SystemClock.elapsedRealtime();
        this.firstTimestamp = -1;
    }

    public final void addAudioDelay(long extraDelay) {
        // Delays add up across calls; a negative value lowers the total.
        this.audioFrameDelayUs += extraDelay;
        Log.w("TimeSyncer", "addAudioDelayTime, extraDelay: " + extraDelay + ", mAudioFrameDelayUs: " + this.audioFrameDelayUs);
    }

    public final long computeTimestamp(long timestamp) {
        boolean started = true;
        // startRealtime stays 0 until start() runs, so any call before that throws
        // IllegalStateException.
        if (!(this.startRealtime > 0)) {
            started = false;
        }
        if (started) {
            if (this.firstTimestamp < 0) {
                this.firstTimestamp = timestamp;
                this.lastTimestamp = timestamp;
                // elapsedRealtime is in milliseconds, so × 1000 gives µs. For example, a first
                // sample taken 250 ms after start returns 250000, whatever its own timestamp is.
                return (SystemClock.elapsedRealtime() - this.startRealtime) * 1000;
            }
            // For example, with outputBase 0 and samples 5000 then 5400, the second call returns
            // 400 and stores 5400 as the previous sample.
            long result = this.outputBase + (timestamp - this.lastTimestamp);
            this.lastTimestamp = timestamp;
            return result;
        }
        throw new IllegalStateException("you must call start before this".toString());
    }
}
