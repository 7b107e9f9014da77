// Stands in for miuix.animation.IHoverStyle: hover effect (kept; no pointer hover under test, so nothing is drawn).
package miuix.animation;

import android.view.View;

import miuix.animation.base.AnimConfig;

public final class IHoverStyle {
    public enum HoverEffect { NORMAL, FLOATED, FLOATED_WRAPPED }

    public HoverEffect effect = HoverEffect.NORMAL;

    public IHoverStyle setEffect(HoverEffect effect) {
        this.effect = effect;
        return this;
    }

    public void handleHoverOf(View view, AnimConfig... configs) {
    }
}
