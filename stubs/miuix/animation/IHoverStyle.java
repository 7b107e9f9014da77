// Stands in for miuix.animation.IHoverStyle: hover effect (no pointer hover under test, so nothing is drawn).
package miuix.animation;

import android.view.View;

import miuix.animation.base.AnimConfig;

public final class IHoverStyle {
    public enum HoverEffect { FLOATED_WRAPPED }

    public IHoverStyle setEffect(HoverEffect effect) {
        return this;
    }

    public void handleHoverOf(View view, AnimConfig... configs) {
    }
}
