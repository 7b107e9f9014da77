/*
 * Chooses a Context that works whether or not credential-protected storage is unlocked. Once
 * storage is unlocked, it returns appContext. Before that, it returns a device-protected storage
 * context, which is created once under the class lock and cached in sSafeContext. appContext must
 * be set before getSafeContext is called.
 */
package storage;

import android.content.Context;

import logging.Logger;

import util.StorageUtils;

public final class FbeUtil {

    public static int sUnlockCount = 0;
    public static String deviceId;
    public static String sUserAgent;
    public static Context sSafeContext;

    public static Context appContext;

    public static volatile boolean sInitialized = false;
    public static long sLastUpdated;

    /**
     * Returns the application context when storage is unlocked, otherwise a lazily
     * created device-protected storage context.
     */
    public static Context getSafeContext() {
        if (StorageUtils.isUnlocked(appContext)) {
            return appContext;
        } else if (sSafeContext != null) {
            return sSafeContext;
        } else {
            synchronized (FbeUtil.class) {
                // The check is repeated inside the lock so that only the first waiting thread
                // creates and stores the context.
                if (sSafeContext == null) {
                    Context ctx = appContext;
                    // If storage was unlocked in the meantime, appContext itself is cached.
                    if (StorageUtils.isUnlocked(ctx)) {
                        Logger.log("FbeUtil", "getSafeContext return origin ctx");
                    } else {
                        Logger.log("FbeUtil", "getSafeContext , create the safe ctx");
                        ctx = ctx.createDeviceProtectedStorageContext();
                    }
                    sSafeContext = ctx;
                }
            }
            return sSafeContext;
        }
    }
}
