/*
 * Writes a screenshot of the default display to a file. The bitmap comes from screenSource when a
 * host has set one, and otherwise from the window manager's captureDisplay through a synchronous
 * listener. Every failure is logged rather than thrown, so callers cannot tell success apart from
 * an empty file.
 */
package app.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.Log;
import android.view.Display;
import android.view.IWindowManager;
import android.window.ScreenCapture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Supplier;

/** Takes the screenshot of the default display for a capture. */
public final class DisplayHelper {
    private static final String TAG = "DisplayHelper";
    /** The screen as a host without a window manager screenshot gives it; null on a device. */
    public static Supplier<Bitmap> screenSource;

    /**
     * The context is not kept; the helper holds no state of its own.
     */
    public DisplayHelper(Context context) {
    }

    /** Writes the screenshot into file; on failure the file is left empty. */
    public void captureScreenPNG(File file, Bitmap.CompressFormat format, Object windowManagerService) {
        // Opening the stream first truncates any earlier file; try-with-resources closes it on
        // every path.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // If the object is not an IWindowManager, the cast throws ClassCastException, which
            // the RuntimeException branch below catches.
            Bitmap screen = screenSource != null ? screenSource.get() : captureDisplay((IWindowManager) windowManagerService);
            // Quality 100 matters only for lossy formats; PNG ignores it.
            if (screen == null || !screen.compress(format, 100, out)) {
                Log.e(TAG, "No screenshot taken");
            }
        } catch (IOException | RemoteException | RuntimeException e) {
            Log.e(TAG, "Screenshot failed", e);
        }
    }

    private static Bitmap captureDisplay(IWindowManager windowManager) throws RemoteException {
        ScreenCapture.SynchronousScreenCaptureListener listener = ScreenCapture.createSyncCaptureListener();
        windowManager.captureDisplay(Display.DEFAULT_DISPLAY, null, listener);
        // The synchronous listener's getBuffer waits for the capture, so the result is complete
        // here.
        ScreenCapture.ScreenshotHardwareBuffer buffer = listener.getBuffer();
        return buffer == null ? null : buffer.asBitmap();
    }
}
