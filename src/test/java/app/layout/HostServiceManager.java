/*
 * Replaces Robolectric's ServiceManager: getService answers with the binder a test put in
 * AppUtils.serviceBinders under that name, and falls back to Robolectric's own lookup for any
 * other name.
 */
package app.layout;

import android.os.IBinder;
import android.os.ServiceManager;

import app.util.AppUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowServiceManager;

/** ServiceManager answering with the host stand-ins of AppUtils.serviceBinders, as a capture asks it. */
@Implements(value = ServiceManager.class, isInAndroidSdk = false)
public class HostServiceManager extends ShadowServiceManager {
    @Implementation
    protected static IBinder getService(String name) {
        // One service, such as "window", can be swapped per test while every other name keeps the
        // shadow's default binder.
        IBinder binder = AppUtils.serviceBinders.get(name);
        return binder != null ? binder : ShadowServiceManager.getService(name);
    }
}
