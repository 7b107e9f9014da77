/*
 * Reads the global transition animation scale to choose the exit animation type; a missing setting
 * counts as scale 1.
 */
package floating;

import android.content.Context;
import android.provider.Settings;

/** Exit animation settings of floating windows. */
public final class ExitAnimSettings {
    public static boolean exitAnimDisabled;

    /** 0 for the normal exit animation, -1 when the user turned transition animations off. */
    public static int getExitAnimType(Context context) {
        float scale = Settings.Global.getFloat(context.getContentResolver(),
                Settings.Global.TRANSITION_ANIMATION_SCALE, 1f);
        // Example: a scale of 0 gives -1, and a scale of 0.5 gives 0.
        return scale > 0f ? 0 : -1;
    }
}
