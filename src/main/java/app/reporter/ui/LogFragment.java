/*
 * Builds the log buffer tool as a single SlidingButton: its first state is read from the stored
 * preference, and later toggles go to a kind 1 DebugSwitchListener.
 */
package app.reporter.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.AppUtils;

import miuix.slidingwidget.widget.SlidingButton;

/** Log buffer switch; its state is stored under prefKey, "0" on and "1" off (DebugSwitchListener kind 1). */
public final class LogFragment extends miuix.appcompat.app.Fragment {
    public static final int DEFAULT_MODE = 0;
    public String prefKey = "logBuffer";
    public SlidingButton logSwitch;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        logSwitch = new SlidingButton(inflater.getContext(), null);
        // Off unless preferences are loaded and the key holds "0"; a missing key reads as "1".
        logSwitch.setChecked(AppUtils.preferences != null && "0".equals(AppUtils.preferences.getString(prefKey, "1")));
        logSwitch.setOnPerformCheckedChangeListener(new DebugSwitchListener(this, 1));
        return logSwitch;
    }
}
