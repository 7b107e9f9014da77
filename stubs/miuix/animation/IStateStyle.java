// Stands in for miuix.animation.IStateStyle: sets property end values at once, then tells the config's listeners (posted).
package miuix.animation;

import android.os.Handler;
import android.os.Looper;
import android.util.Property;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;

public final class IStateStyle {
    private final View[] views;
    private final LinkedHashMap<Property<View, Float>, Float> pending = new LinkedHashMap<>();

    IStateStyle(View[] views) {
        this.views = views;
    }

    /** Queues prop → value for the next to(). */
    public IStateStyle add(Property<View, Float> prop, float value) {
        pending.put(prop, value);
        return this;
    }

    /** Sets the given prop/value pairs at once, without telling anyone. */
    public IStateStyle setTo(Object... args) {
        apply(args);
        return this;
    }

    /** Goes to the queued and given prop/value pairs; the configs' listeners get onComplete (posted). */
    public IStateStyle to(Object... args) {
        ArrayList<TransitionListener> listeners = apply(args);
        new Handler(Looper.getMainLooper()).post(() -> {
            // onComplete always gets null here; real Folme passes the tag of the target state.
            for (TransitionListener l : listeners) l.onComplete(null);
        });
        return this;
    }

    @SuppressWarnings("unchecked")
    private ArrayList<TransitionListener> apply(Object[] args) {
        ArrayList<TransitionListener> listeners = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof AnimConfig) listeners.addAll(((AnimConfig) args[i]).listeners);
            else if (args[i] instanceof Property && i + 1 < args.length) pending.put((Property<View, Float>) args[i], ((Number) args[++i]).floatValue());
        }
        for (Map.Entry<Property<View, Float>, Float> e : pending.entrySet()) {
            for (View v : views) e.getKey().set(v, e.getValue());
        }
        pending.clear();
        return listeners;
    }
}
