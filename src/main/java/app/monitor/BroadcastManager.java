/*
 * Lazily created singleton that owns the screen receiver (kind 0) and the network receiver (kind
 * 1). Its main-thread handler turns their messages into work posted through EventPoster. The
 * static flags are kept per process, across any instance.
 */
package app.monitor;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.dispatch.BackgroundTask;
import app.util.AppUtils;
import event.EventPoster;
import scheduler.EventFlushScheduler;

/** The SDK's screen and network receivers and the handler their messages reach. */
public final class BroadcastManager {
    public static BroadcastManager instance;
    public static boolean screenRegistered;
    public static boolean netRegistered;
    public boolean started;
    public final EventReceiver screenReceiver = new EventReceiver(0, this);
    public final EventReceiver netReceiver = new EventReceiver(1, this);
    /** 100/101: screen on/off (session state); 10: network change (flag, flush when up). */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                // A missing EXTRA_NO_CONNECTIVITY counts as connected, so isEnabled is true unless
                // the intent says there is no connectivity.
                AppUtils.isEnabled = !((Intent) msg.obj).getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                // Only gaining connectivity triggers a flush of queued events; losing it only
                // clears the flag.
                if (AppUtils.isEnabled) EventPoster.post(() -> EventFlushScheduler.getInstance().flush());
            } else {
                // Every what other than 10 is taken as a screen change: 100 gives SCREEN_ON and
                // anything else gives SCREEN_OFF.
                String action = msg.what == 100 ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF;
                // A fresh intent carrying only the action goes to BackgroundTask kind 4; extras
                // from the original broadcast are not passed on.
                EventPoster.post(new BackgroundTask(4, null, new Intent(action)));
            }
        }
    };

    public static synchronized BroadcastManager getInstance() {
        if (instance == null) instance = new BroadcastManager();
        return instance;
    }
}
