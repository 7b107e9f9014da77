/*
 * Moves record results from the calling thread onto the main looper before the controller sees
 * them.
 */
package eldalin;

import android.os.Handler;
import android.os.Looper;

/**
 * Takes the finished capture or recording from the worker thread and hands its report name to the
 * controller on the main thread (UiTask kind 0).
 */
public final class EldaLinPresenter implements RecordCallback {
    public final ResultCallback controller;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public EldaLinPresenter(ResultCallback controller) {
        this.controller = controller;
    }

    @Override
    public void onRequest(String fileName, MediaType mediaType) {
        // mediaType is not forwarded; only the file name reaches the controller.
        handler.post(new UiTask(0, this, fileName));
    }
}
