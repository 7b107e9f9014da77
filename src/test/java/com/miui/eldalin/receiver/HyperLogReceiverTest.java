/*
 * Checks which log broadcasts make HyperLogReceiver start RecorderService. send delivers a start
 * action with the given code and caller through Robolectric and returns the service it started, or
 * null.
 */
package com.miui.eldalin.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.miui.eldalin.service.RecorderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HyperLogReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent send(String code, String caller) {
        app.sendBroadcast(new Intent("hyper.LogManager.SECRET_CODE").putExtra("secret_code", code)
                .putExtra("log_caller", caller).putExtra("user_action", "start"));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void secretCodeFromInternalTestStartsRecorderServiceElseOnlyLogs() {
        // Code 9074981 with caller internaltest-ui is accepted, so neither value has to equal
        // 907498 or internaltest exactly.
        Intent started = send("9074981", "internaltest-ui");
        assertEquals(RecorderService.class.getName(), started.getComponent().getClassName());
        assertEquals("start", started.getStringExtra("user_action"));
        // The broadcast set no log_flag, yet the started intent carries -1; a missing extra would
        // read as the default 0.
        assertEquals(-1, started.getIntExtra("log_flag", 0));
        // A different code is refused even from internaltest, and 907498 is refused from another
        // caller or with no caller.
        assertNull(send("907400", "internaltest"));
        assertNull(send("907498", "other"));
        assertNull(send("907498", null));
    }
}
