/*
 * Runs one of four animations on an action window's floating view, chosen by the mode passed at
 * construction, so one Runnable type serves as each posted animation step.
 */
package app.sidebar;

import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.property.ViewProperty;

public final class SidebarAnimationTask implements Runnable {

    public final int mode;
    public final ActionWindow owner;

    public SidebarAnimationTask(ActionWindow owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    public final void run() {
        switch(this.mode) {
            case 0:
                ActionWindow fadeTarget = this.owner;
                // Mode 0 dims the floating view to 40% alpha through Folme.
                Folme.useAt(fadeTarget.binding.floatView).state().to(ViewProperty.ALPHA, 0.4F);
                break;
            case 1:
                ActionWindow slideTarget = this.owner;
                AnimConfig animConfig = new AnimConfig();
                // When the slide back to x = 0 completes, this listener may schedule the window's
                // auto-hide.
                animConfig.addListeners(new SlideTransitionListener(slideTarget));
                Folme.useAt(slideTarget.binding.floatView).state().add(ViewProperty.X, 0)
                        .to(new AnimConfig[]{animConfig});
                break;
            case 2:
                ActionWindow resetTarget = this.owner;
                // Sets alpha at once, with no animation, undoing the dimming of mode 0 and the
                // default branch.
                resetTarget.binding.floatView.setAlpha(1.0F);
                break;
            default:
                ActionWindow blinkTarget = this.owner;
                Folme.useAt(blinkTarget.binding.floatView).state().to(ViewProperty.ALPHA, 0.4F);
                // Any other mode dims the ball and makes the indicator pulse: a repeat count of -1
                // repeats forever and repeat mode 2 reverses each pass, so alpha climbs from 0.05
                // to 1 over 850 ms and falls back over the next 850 ms.
                AlphaAnimation alphaAnim = new AlphaAnimation(0.05F, 1);
                alphaAnim.setDuration(850L);
                alphaAnim.setInterpolator(new LinearInterpolator());
                alphaAnim.setRepeatCount(-1);
                alphaAnim.setRepeatMode(2);
                blinkTarget.binding.indicator.startAnimation(alphaAnim);
        }

    }
}
