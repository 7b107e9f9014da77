/*
 * Returns the default display of the window manager reached through the given context.
 */
package display;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public final class WindowMetricsHelper {
    public static Display getDisplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }
}
