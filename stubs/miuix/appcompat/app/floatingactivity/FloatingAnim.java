// Stands in for miuix's floating-window animation helper: config per kind, and the content's move into place.
package miuix.appcompat.app.floatingactivity;

import android.view.View;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.property.ViewProperty;

public final class FloatingAnim {
    public static AnimConfig getConfig(int kind) {
        return new AnimConfig().setEase(kind);
    }

    /** Moves the view to its resting place (translationY 0, alpha 1); the config's listeners are told. */
    public static void animate(View view, AnimConfig config) {
        Folme.useAt(view).state().to(ViewProperty.TRANSLATION_Y, 0, ViewProperty.ALPHA, 1f, config);
    }
}
