/*
 * Resets GpuFragment's dump on a click: the start switch is unchecked first, then a kind 0
 * DebugSwitchListener is called directly with that switch and false, running the same off path a
 * user's toggle would.
 */
package app.reporter.ui;

import android.view.View;

/** Click listener of a tool fragment's button; kind 0 is GpuFragment's init button. */
public final class FragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final GpuFragment fragment;

    public FragmentClickListener(int kind, GpuFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /** GPU dump init: stops the dump and puts the switch, its label and the stored state back to off. */
    @Override
    public final void onClick(View view) {
        fragment.startSwitch.setChecked(false);
        new DebugSwitchListener(fragment, 0).onCheckedChanged(fragment.startSwitch, false);
    }
}
