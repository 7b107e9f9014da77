/*
 * Handles touches on the panel in one of two modes: mode 0 drives a vertical drag of the panel,
 * and any other mode forwards every event to the panel's gesture detector. A drag keeps its state
 * in the panel's downY, lastY and offsetY fields. DOWN resets them, MOVE adds the finger's travel
 * to offsetY and moves the view, and UP compares the total travel with half the panel height to
 * decide whether the panel is dismissed. Both modes return true, so every event is consumed.
 */
package app.syrenex;

import android.view.MotionEvent;
import android.view.View;

import floating.PanelEventListener;

public final class PanelTouchListener implements View.OnTouchListener {
    public final int mode;
    public final SlidePanel panel;

    public PanelTouchListener(SlidePanel panel, int mode) {
        this.mode = mode;
        this.panel = panel;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean shouldDismiss;
        switch (this.mode) {
            case 0:
                // When touch is disabled the event is still consumed but otherwise ignored.
                if (this.panel.touchEnabled) {
                    int action = event.getAction();
                    if (action != MotionEvent.ACTION_DOWN) {
                        if (action != MotionEvent.ACTION_UP) {
                            if (action == MotionEvent.ACTION_MOVE) {
                                float currentY = event.getRawY();
                                SlidePanel slidePanel = this.panel;
                                float startY = slidePanel.lastY;
                                // offsetY grows by the movement since the previous event, and
                                // lastY is updated below even when the offset is negative, so
                                // moving up past the start lowers offsetY without moving the view.
                                float offset = slidePanel.offsetY + (currentY - startY);
                                slidePanel.offsetY = offset;
                                if (offset >= 0.0f) {
                                    (slidePanel.dragView == null ? slidePanel.panelView : slidePanel.dragView).setTranslationY(offset);
                                    // Progress is offsetY divided by maxOffset, clamped to 0..1,
                                    // and the dim alpha falls from 0.3 to 0 as it grows; with
                                    // maxOffset 400 and offsetY 100, progress is 0.25 and alpha is
                                    // 0.225.
                                    float t = Math.min(
                                            slidePanel.offsetY / slidePanel.maxOffset,
                                            1.0f);
                                    float processedProgress = Math.max(0.0f, t);
                                    slidePanel.dimView.setAlpha(0.3f * (1.0f - processedProgress));
                                }
                                slidePanel.lastY = currentY;
                            } else if (action == MotionEvent.ACTION_CANCEL) {
                                // A cancelled drag settles back into place.
                                this.panel.settle(1, false);
                            }
                        } else {
                            float currentY = event.getRawY();
                            SlidePanel slidePanel = this.panel;
                            // Dismissal depends on the raw finger travel since DOWN, not on
                            // offsetY: with an 800-pixel panel view the finger must move more than
                            // 400 pixels down.
                            boolean shouldDismiss2 = (currentY - slidePanel.downY) > (slidePanel.panelView.getHeight() * 0.5f);
                            if (shouldDismiss2) {
                                slidePanel.prepareDismiss();
                                PanelEventListener panelEventListener = slidePanel.listener;
                                if (panelEventListener != null) {
                                    panelEventListener.onDismiss(1);
                                }
                                shouldDismiss = true;
                            } else {
                                shouldDismiss = false;
                            }
                            // settle runs in both cases with source 1, and the dismiss decision is
                            // passed as its second argument.
                            this.panel.settle(1, shouldDismiss);
                        }
                    } else {
                        SlidePanel slidePanel = this.panel;
                        PanelEventListener panelEventListener = slidePanel.listener;
                        if (panelEventListener != null) {
                            panelEventListener.onDragStart();
                        }
                        float currentY = event.getRawY();
                        slidePanel.lastY = currentY;
                        // Both anchors start at the DOWN position and the offset restarts at zero,
                        // so each drag is measured on its own.
                        slidePanel.downY = currentY;
                        slidePanel.offsetY = 0.0f;
                        this.panel.beginDrag();
                    }
                }
                return true;
            default:
                this.panel.gestureDetector.onTouchEvent(event);
                return true;
        }
    }
}
