/*
 * When touch is enabled, turns a single tap on the panel into a dismissal that notifies the
 * listener and settles the panel with source code 2.
 */
package app.syrenex;

import android.view.GestureDetector;
import android.view.MotionEvent;

import floating.PanelEventListener;

public final class PanelTapListener extends GestureDetector.SimpleOnGestureListener {
    public final SlidePanel panel;

    public PanelTapListener(SlidePanel panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // With touch disabled the tap is still reported as handled, but nothing else happens; the
        // 2 used below differs from the 1 that the drag path in PanelTouchListener passes.
        if (this.panel.touchEnabled) {
            this.panel.prepareDismiss();
            this.panel.beginDrag();
            PanelEventListener panelEventListener = this.panel.listener;
            if (panelEventListener != null) {
                panelEventListener.onTapOutside();
            }
            SlidePanel slidePanel = this.panel;
            PanelEventListener panelEventListener2 = slidePanel.listener;
            if (panelEventListener2 != null) {
                panelEventListener2.onDismiss(2);
            }
            slidePanel.settle(2, true);
        }
        return true;
    }
}
