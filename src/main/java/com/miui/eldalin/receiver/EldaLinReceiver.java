/*
 * Turns incoming broadcasts into a foreground start of the reporting service. onReceive filters
 * first by action and then, for the dialer code, by the Uri host, and both accepted paths go
 * through startEldaLinService.
 */
package com.miui.eldalin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.miui.eldalin.service.EldaLinService;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Starts EldaLinService from either the dialer secret code with host 847 or the REPORTER_START
 * broadcast.
 */
public final class EldaLinReceiver extends BroadcastReceiver {
    /**
     * Simple class name, read through Kotlin reflection and used as the tag for every log line
     * here.
     */
    public static final String logTag;
    static {
        logTag = Reflection.getOrCreateKotlinClass(EldaLinReceiver.class).getSimpleName();
    }

    /**
     * The intent is pinned to this app's package. With a null context the start is skipped without
     * any log.
     */
    public static void startEldaLinService(Context context) {
        Intent startServiceIntent = new Intent(context, EldaLinService.class);
        startServiceIntent.setPackage("com.miui.eldalin");
        if (context != null) {
            context.startForegroundService(startServiceIntent);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.d(logTag, Intrinsics.stringPlus("EldaLin onReceive : ", intent));
        // A null intent is still logged above and is then ignored.
        if (intent == null) {
            return;
        }
        if (!Intrinsics.areEqual(intent.getAction(), "android.provider.Telephony.SECRET_CODE")) {
            if (Intrinsics.areEqual(intent.getAction(), "com.miui.eldalin.REPORTER_START")) {
                startEldaLinService(context);
                return;
            } else {
                Log.d(logTag, "An unrecognized broadcast was received");
                return;
            }
        }
        Uri data = intent.getData();
        // getData may be null. The host then compares as null and the call falls to the
        // unrecognized-code branch.
        if (Intrinsics.areEqual("847", data == null ? null : data.getHost())) {
            Uri data1 = intent.getData();
            Log.d(logTag, Intrinsics.stringPlus("UI Reporter Receive CODE : ", data1 == null ? null : data1.getHost()));
            startEldaLinService(context);
        } else {
            Log.d(logTag, "Unrecognized magic number");
        }
    }
}
