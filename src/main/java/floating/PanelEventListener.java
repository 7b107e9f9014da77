/*
 * Callbacks a floating panel sends about taps, drags, dismissal and its enter animation.
 */
package floating;

import android.content.Context;

/** Told about a panel's user events. */
public interface PanelEventListener {
    void onTapOutside();

    /** @param reason 1 drag, 2 tap */
    void onDismiss(int reason);

    boolean shouldAnimateEnter();

    void onEnterAnimationStart(Context context);

    void onDragStart();
}
