/*
 * Checks that getSafeContext returns the application while the user is unlocked. Once the user is
 * locked, it returns a device-protected-storage context that later calls reuse.
 */
package storage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FbeUtilTest {
    @Test
    public void safeContextIsTheAppContextWhenUnlockedElseOneDeviceProtectedContext() {
        Application app = RuntimeEnvironment.getApplication();
        FbeUtil.appContext = app;
        // Clears the cached context so the first call decides afresh.
        FbeUtil.sSafeContext = null;
        assertSame(app, FbeUtil.getSafeContext());
        shadowOf(app.getSystemService(UserManager.class)).setUserUnlocked(false);
        Context safe = FbeUtil.getSafeContext();
        assertTrue(safe.isDeviceProtectedStorage());
        assertSame(safe, FbeUtil.getSafeContext());
        // Resets the cache so later tests do not inherit the locked-state context.
        FbeUtil.sSafeContext = null;
    }
}
