// Stands in for miuix.animation.listener.TransitionListener: callbacks of one animation.
package miuix.animation.listener;

/**
 * Only onComplete exists here; miuix's listener also has onBegin, onUpdate and onCancel.
 */
public class TransitionListener {
    public void onComplete(Object toTag) {
    }
}
