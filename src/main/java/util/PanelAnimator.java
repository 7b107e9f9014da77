/*
 * setTo first snaps alpha to 0, so the fade starts from clear even if the view was partly visible.
 */
package util;

import android.view.View;

import miuix.animation.Folme;
import miuix.animation.property.ViewProperty;

/** Panel animation helpers. */
public final class PanelAnimator {
    /** Fades the dim layer in from clear to 0.3 alpha. */
    public static void animateDimIn(View dimView) {
        Folme.useAt(dimView).state().setTo(ViewProperty.ALPHA, 0f).to(ViewProperty.ALPHA, 0.3f);
    }
}
