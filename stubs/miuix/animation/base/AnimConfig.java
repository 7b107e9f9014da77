// Stands in for miuix.animation.base.AnimConfig: the transition listeners of one animation (the ease is not modelled).
package miuix.animation.base;

import java.util.ArrayList;
import java.util.Collections;

import miuix.animation.listener.TransitionListener;

public class AnimConfig {
    public final ArrayList<TransitionListener> listeners = new ArrayList<>();

    public AnimConfig setEase(int ease, float... params) {
        return this;
    }

    public AnimConfig addListeners(TransitionListener... l) {
        Collections.addAll(listeners, l);
        return this;
    }
}
