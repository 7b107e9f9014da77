// Stands in for miuix.animation.ITouchStyle: press feedback (scale/alpha) that leaves the touch to the view.
package miuix.animation;

import android.view.MotionEvent;
import android.view.View;

import miuix.animation.base.AnimConfig;

public final class ITouchStyle {
    public enum TouchType { UP, DOWN }

    private float downScale = 1f, upScale = 1f, downAlpha = 1f, upAlpha = 1f;

    public ITouchStyle setScale(float scale, TouchType... types) {
        if (types.length == 0 || types[0] == TouchType.DOWN) downScale = scale;
        if (types.length == 0 || types[0] == TouchType.UP) upScale = scale;
        return this;
    }

    public ITouchStyle setAlpha(float alpha, TouchType... types) {
        if (types.length == 0 || types[0] == TouchType.DOWN) downAlpha = alpha;
        if (types.length == 0 || types[0] == TouchType.UP) upAlpha = alpha;
        return this;
    }

    /** Tint of the pressed state; no tint is drawn here. */
    public ITouchStyle setTintMode(int mode) {
        return this;
    }

    public void handleTouchOf(View view, AnimConfig... configs) {
        // Scale and alpha are set at once and the configs are ignored, unlike Folme, which
        // animates the change with them.
        view.setOnTouchListener((v, e) -> {
            int a = e.getActionMasked();
            boolean down = a == MotionEvent.ACTION_DOWN;
            if (down || a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) {
                v.setScaleX(down ? downScale : upScale);
                v.setScaleY(down ? downScale : upScale);
                v.setAlpha(down ? downAlpha : upAlpha);
            }
            return false;
        });
    }
}
