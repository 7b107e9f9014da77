/*
 * Checks EldaLinReceiver's two start paths and its refusals. The start action broadcast starts
 * EldaLinService, which posts a foreground notification when created. The dial-code intent with
 * host 847 is resolved from the manifest and delivered by hand. Any other code, a missing data
 * part, another action or a null intent starts nothing.
 */
package com.miui.eldalin.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.miui.eldalin.service.EldaLinService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EldaLinReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent broadcast(Intent intent) {
        // Idles so the receivers run, then returns the next started service or null.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void secretCodeAndStartActionStartTheServiceInTheForeground() {
        Intent started = broadcast(new Intent("com.miui.eldalin.REPORTER_START"));
        // The receiver must target EldaLinService explicitly.
        assertEquals(EldaLinService.class.getName(), started.getComponent().getClassName());
        EldaLinService service = Robolectric.buildService(EldaLinService.class, started).create().get();
        // Creating the service is enough to put it in the foreground with a notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // Robolectric's own delivery ignores the data of manifest filters, so the dialer's code goes
        // to the receiver the package manager resolves from the manifest, as the system sends it.
        Intent code = new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://847"));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(code, 0);
        // The manifest filter matches this intent to EldaLinReceiver first.
        assertEquals(EldaLinReceiver.class.getName(), receivers.get(0).activityInfo.name);
        // Called directly with the same intent, the receiver starts the service again.
        new EldaLinReceiver().onReceive(app, code);
        started = shadowOf(app).getNextStartedService();
        assertEquals(EldaLinService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void anotherCodeActionOrNoIntentOnlyLogs() {
        EldaLinReceiver receiver = new EldaLinReceiver();
        // Host 848 instead of 847, no data at all, another action and a null intent are each only
        // logged; none of them starts a service or throws.
        receiver.onReceive(app, new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://848")));
        receiver.onReceive(app, new Intent("android.provider.Telephony.SECRET_CODE"));
        receiver.onReceive(app, new Intent("com.miui.eldalin.OTHER"));
        receiver.onReceive(app, null);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
