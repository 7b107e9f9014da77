/*
 * Logs each virtual-display lifecycle change (pause, resume and stop) under the
 * StableScreenRecorderCore tag and takes no other action.
 */
package app.recorder;

import android.hardware.display.VirtualDisplay;
import android.util.Log;

public final class VirtualDisplayCallback extends VirtualDisplay.Callback {
    @Override
    public final void onPaused() {
        Log.d("StableScreenRecorderCore", "virtual display onPaused ....");
    }

    @Override
    public final void onResumed() {
        Log.d("StableScreenRecorderCore", "virtual display onResumed ....");
    }

    @Override
    public final void onStopped() {
        Log.d("StableScreenRecorderCore", "virtual display onStopped ....");
    }
}
