/*
 * Locates the network access log, a folder named onetrack_netaccess under the app's files
 * directory, and formats day stamps as yyyyMMdd.
 */
package event;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import storage.FbeUtil;

/** The net-access log: one onetrack_netaccess_<day> file of encoded records per day. */
public final class NetworkAccessManager {
    /**
     * Locale.US keeps the digits ASCII whatever the device locale is.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    public static volatile boolean dataSaved;

    public static File getLogDir() {
        return new File(FbeUtil.getSafeContext().getFilesDir(), "onetrack_netaccess");
    }
}
