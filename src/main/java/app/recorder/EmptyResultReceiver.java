/*
 * A ResultReceiver built without a Handler, so results arrive on the sending thread.
 */
package app.recorder;

import android.os.Handler;
import android.os.ResultReceiver;

public final class EmptyResultReceiver extends ResultReceiver {
    public EmptyResultReceiver() {
        super((Handler)null);
    }
}
