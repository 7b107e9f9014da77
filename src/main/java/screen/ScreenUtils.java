/*
 * The hinge-sensor check comes first, so a foldable whose smallest width is 600dp or more still
 * reports 8195, not 8192.
 */
package screen;

import android.content.Context;
import android.content.pm.PackageManager;

import theme.ConfigUtils;

public final class ScreenUtils {
    /** 8195 foldable (has a hinge sensor), 8192 tablet (large screen), 0 phone. */
    public static int getDeviceType(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE)) {
            return 8195;
        }
        return ConfigUtils.isLargeScreen(context) ? 8192 : 0;
    }
}
