/*
 * Routes three kinds of broadcast, chosen by kind at construction, to the object in target. Kinds
 * 0 and 1 expect a BroadcastManager and forward screen on/off and connectivity broadcasts as
 * messages to its handler; any other kind expects an UploadManager and applies logging and
 * quick-upload switches from the intent extras. A null handler or extras that don't qualify end
 * the call without effect.
 */
package app.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import logging.Logger;
import storage.FbeUtil;
import upload.UploadManager;
import upload.UploadTask;

public final class EventReceiver extends BroadcastReceiver {
    /**
     * Must match the class of target; a mismatch makes the casts in onReceive throw
     * ClassCastException.
     */
    public final int kind;// 0 screen, 1 network, otherwise config update
    public final Object target;

    public EventReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0: /* screen */
                try {
                    if (!(((BroadcastManager) this.target).handler == null)) {
                        String action = intent.getAction();
                        if (!TextUtils.isEmpty(action)) {
                            // Screen on posts 100 and screen off posts 101, each delayed 500 ms;
                            // any other action is ignored.
                            if (!action.equals("android.intent.action.SCREEN_ON")) {
                                if (action.equals("android.intent.action.SCREEN_OFF")) {
                                    ((BroadcastManager) this.target).handler.sendEmptyMessageDelayed(101, 500L);
                                }
                                return;
                            }
                            ((BroadcastManager) this.target).handler.sendEmptyMessageDelayed(100, 500L);
                        }
                    }
                    return;
                } catch (Throwable th) {
                    Logger.warn("BroadcastManager", new StringBuilder("screenReceiver throwable: ").append(th.getMessage()).toString());
                    return;
                }
            case 1: /* network */
                if (!(((BroadcastManager) this.target).handler == null)) {
                    // Only the extras are copied into a fresh intent, so the message carries no
                    // action; it is sent as what 10.
                    Intent intent2 = new Intent();
                    intent2.putExtras(intent);
                    Message obtain = Message.obtain();
                    obtain.what = 10;
                    obtain.obj = intent2;
                    ((BroadcastManager) this.target).handler.sendMessage(obtain);
                    Logger.debug("BroadcastManager", "netReceiver");
                    return;
                }
                return;
            default: /* update */
                try {
                    String host = intent.getStringExtra("host");
                    String packagename = intent.getStringExtra("packagename");
                    String projectId = intent.getStringExtra("projectId");
                    String user = intent.getStringExtra("user");
                    boolean logon = intent.getBooleanExtra("logon", false);
                    boolean quickuploadon = intent.getBooleanExtra("quickuploadon", false);
                    String deviceId = FbeUtil.deviceId;
                    // Applies only when packagename is non-empty and equals FbeUtil.deviceId; a
                    // null deviceId throws here and is logged by the catch below.
                    if (TextUtils.isEmpty(packagename) || "".equals(packagename) || !deviceId.equals(packagename)) {
                        return;
                    }
                    // Static flags are set before the upload check, so they change even when no
                    // upload follows.
                    Logger.logOn = logon;
                    Logger.quickUploadOn = quickuploadon;
                    if (quickuploadon) {
                        UploadManager uploadManager = (UploadManager) this.target;
                        uploadManager.getClass();
                        boolean validHost = true;
                        // For example, host "a.tracker.example" passes while "tracker.example"
                        // fails, since the suffix includes the leading dot; a null or empty host
                        // also fails.
                        if (TextUtils.isEmpty(host) || !host.endsWith(".tracker.example")) {
                            validHost = false;
                        }
                        if (validHost) {
                            // Runs on TaskExecutor, so onReceive returns without waiting for the
                            // upload.
                            TaskExecutor.execute(new UploadTask(1, uploadManager, host, projectId, user));
                        }
                    }
                    return;
                } catch (Exception e) {
                    Logger.warn("e", e.getMessage());
                    return;
                }
        }
    }
}
