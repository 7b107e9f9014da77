/*
 * The fields are final only as references; each Point's x and y stay writable by any caller.
 */
package screen;

import android.graphics.Point;

/** Last measured sizes in pixels: the whole screen and the app's window. */
public final class ScreenMetrics {
    public static final Point screenSize = new Point();
    public static final Point windowSize = new Point();
}
