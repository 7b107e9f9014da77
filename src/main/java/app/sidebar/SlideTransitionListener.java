/*
 * When the floating view's slide completes, schedules the action window's auto-hide, but only
 * while its actionState equals 1.
 */
package app.sidebar;

import miuix.animation.listener.TransitionListener;

public final class SlideTransitionListener extends TransitionListener {
    public final ActionWindow owner;

    public SlideTransitionListener(ActionWindow owner) {
        super();
        this.owner = owner;
    }

    public void onComplete(Object toTag) {
        ActionWindow aw = this.owner;
        if (aw.actionState == 1) {
            aw.scheduleAutoHide();
        }

    }
}
