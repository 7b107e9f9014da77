// Stands in for miuix.animation.base.AnimConfig: ease and transition listeners of one animation.
package miuix.animation.base;

import java.util.ArrayList;
import java.util.Collections;

import miuix.animation.listener.TransitionListener;

public class AnimConfig {
    public int ease;
    public float[] easeParams;
    public final ArrayList<TransitionListener> listeners = new ArrayList<>();

    public AnimConfig setEase(int ease, float... params) {
        this.ease = ease;
        this.easeParams = params;
        return this;
    }

    public AnimConfig addListeners(TransitionListener... l) {
        Collections.addAll(listeners, l);
        return this;
    }
}
