// Stands in for miuix.appcompat.app.floatingactivity.SingleAppFloatingLifecycleObserver and its animation listener.
package miuix.appcompat.app.floatingactivity;

import miuix.animation.listener.TransitionListener;
import miuix.appcompat.app.i_2;

public class SingleAppFloatingLifecycleObserver {
    public static class a_2 extends TransitionListener {
        public final i_2 activity;

        public a_2(i_2 activity) {
            this.activity = activity;
        }
    }
}
