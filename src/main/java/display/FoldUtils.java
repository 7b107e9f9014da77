/*
 * Unwraps context wrappers down to an activity and asks whether it is in multi-window mode.
 */
package display;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class FoldUtils {
    /** Whether the activity behind the context shares the screen with other windows. */
    public static boolean isInMultiWindowMode(Context context) {
        // Stops at the first Activity. A chain that ends in something that is neither a wrapper
        // nor an activity gives false.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && ((Activity) context).isInMultiWindowMode();
    }
}
