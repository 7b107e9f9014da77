/*
 * Constant list of nine absolute su locations under system, sbin and data, shared as a single
 * array.
 */
package app.monitor;

/** Where a su binary lies on a rooted device. */
public final class RootPaths {
    public static final String[] paths = {
            "/system/bin/su",
            "/system/xbin/su",
            "/sbin/su",
            "/system/su",
            "/system/bin/.ext/su",
            "/system/usr/we-need-root/su",
            "/data/local/su",
            "/data/local/bin/su",
            "/data/local/xbin/su"
    };
}
