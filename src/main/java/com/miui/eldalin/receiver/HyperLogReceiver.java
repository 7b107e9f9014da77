/*
 * Starts the recorder service in the foreground for two kinds of broadcast. The first is the
 * log-manager code, which must carry the expected code and caller prefixes. The second is a
 * capture command, which must name a file. Each accepted request becomes an explicit service
 * intent whose extras tell the service what to do, and other broadcasts are only logged.
 */
package com.miui.eldalin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miui.eldalin.service.RecorderService;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import text.StringUtils;

public final class HyperLogReceiver extends BroadcastReceiver {
    public static final String logTag;
    static {
        logTag = Reflection.getOrCreateKotlinClass(HyperLogReceiver.class).getSimpleName();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Without a context no service can be started, so the call ends after logging.
        if (context == null) {
            Log.d(logTag, "onReceive: Context is null");
            return;
        }
        if (intent == null) {
            return;
        }
        // All three tests must pass: the exact action, then the code and caller extras, each
        // beginning with its fixed prefix.
        if (Intrinsics.areEqual(intent.getAction(), "hyper.LogManager.SECRET_CODE") && StringUtils.startsWith(intent.getStringExtra("secret_code"), "907498", false) && StringUtils.startsWith(intent.getStringExtra("log_caller"), "internaltest", false)) {
            Intent serviceIntent = new Intent(context, RecorderService.class);
            serviceIntent.setPackage("com.miui.eldalin");
            serviceIntent.putExtra("user_action", intent.getStringExtra("user_action"));
            // The flag is forwarded as -1 when the broadcast did not carry it.
            serviceIntent.putExtra("log_flag", intent.getIntExtra("log_flag", -1));
            context.startForegroundService(serviceIntent);
            Log.d(logTag, "Started RecorderService for hyper secret code");
        } else if (Intrinsics.areEqual(intent.getAction(), "com.miui.eldalin.COMMAND_CAPTURE")) {
            String filename = intent.getStringExtra("filename");
            // An absent or empty filename ends the request before any service start.
            if (filename == null || filename.length() == 0) {
                Log.e(logTag, "No filename provided for command capture");
                return;
            }
            Intent serviceIntent = new Intent(context, RecorderService.class);
            serviceIntent.setPackage("com.miui.eldalin");
            serviceIntent.putExtra("command_action", "com.miui.eldalin.COMMAND_CAPTURE");
            serviceIntent.putExtra("filename", filename);
            // Unlike the first branch, a failed start here is caught and logged, so handling this
            // broadcast does not throw.
            try {
                context.startForegroundService(serviceIntent);
                Log.d(logTag, Intrinsics.stringPlus("Started RecorderService for command capture with filename: ", filename));
            } catch (Exception e) {
                Log.e(logTag, Intrinsics.stringPlus("Exception when starting RecorderService: ", e.getMessage()));
                e.printStackTrace();
            }
        } else {
            Log.d(logTag, Intrinsics.stringPlus("An unrecognized broadcast was received: ", intent.getAction()));
        }
    }
}
