/*
 * smallestScreenWidthDp does not change with rotation, so portrait and landscape give the same
 * answer.
 */
package theme;

import android.content.Context;

public final class ConfigUtils {
    /** Tablet-sized screen: smallest width of at least 600dp. */
    public static boolean isLargeScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
