/*
 * Runnable that does one of two panel jobs, chosen by mode. Mode 0 installs a touch listener on
 * the container that forwards events to the panel's gesture detector. Any other mode plays the
 * enter animation: it slides the panel view up from below and fades the dim view in.
 */
package app.syrenex;

import android.view.View;

import miuix.animation.Folme;
import miuix.animation.IStateStyle;
import miuix.animation.property.ViewProperty;

import util.PanelAnimator;
import floating.AnimEase;
import floating.PanelEventListener;

public final class PanelTask implements Runnable {
    public final int mode;
    public final SlidePanel panel;

    public PanelTask(SlidePanel panel, int mode) {
        this.mode = mode;
        this.panel = panel;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.panel.container.setOnTouchListener(new PanelTouchListener(this.panel, 1));
                break;
            default:
                SlidePanel panel = this.panel;
                boolean animateEnter = false;
                // The animation runs only when the panel is visible and either there is no
                // listener or the listener's shouldAnimateEnter returns true.
                if (panel.visible) {
                    PanelEventListener panelEventListener = panel.listener;
                    animateEnter = panelEventListener == null ? true : panelEventListener.shouldAnimateEnter();
                }
                if (animateEnter) {
                    PanelEventListener panelEventListener = panel.listener;
                    if (panelEventListener != null) {
                        panelEventListener.onEnterAnimationStart(panel.context);
                    }
                    // The drag view is animated when one exists; otherwise the panel view is
                    // animated.
                    View view = panel.dragView;
                    if (view == null) {
                        view = panel.panelView;
                    }
                    // Start below the container and slide up into place
                    int height = (view.getHeight() + ((panel.container.getHeight() - view.getHeight()) / 2));
                    IStateStyle style = Folme.useAt(view).state();
                    style.setTo(ViewProperty.TRANSLATION_Y, height).to(ViewProperty.TRANSLATION_Y, Integer.valueOf(0),
                        AnimEase.getAnimConfig(1));
                    PanelAnimator.animateDimIn(panel.dimView);
                    break;
                }
                break;
        }
    }
}
