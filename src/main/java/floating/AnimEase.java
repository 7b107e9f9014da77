/*
 * Builds the spring animation config for floating panel moves, with a softer response for type 1.
 */
package floating;

import miuix.animation.base.AnimConfig;

/** Eases of the floating panel's moves. */
public final class AnimEase {
    /** A spring; type 1 (enter, drag settle) moves a little softer than the others. */
    public static AnimConfig getAnimConfig(int type) {
        AnimConfig config = new AnimConfig();
        config.setEase(-2, 0.9f, type == 1 ? 0.35f : 0.25f);
        return config;
    }
}
