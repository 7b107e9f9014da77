// Stands in for miuix.appcompat.app.floatingactivity.SingleAppFloatingLifecycleObserver and its animation listener.
package miuix.appcompat.app.floatingactivity;

import miuix.animation.listener.TransitionListener;
import miuix.appcompat.app.AppCompatActivity;

public class SingleAppFloatingLifecycleObserver {
    public static class ActivityTransitionListener extends TransitionListener {
        public final AppCompatActivity activity;

        public ActivityTransitionListener(AppCompatActivity activity) {
            this.activity = activity;
        }
    }
}
