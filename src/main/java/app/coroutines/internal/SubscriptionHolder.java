package app.coroutines.internal;

import c3.Continuation;
import c3.CoroutineContextHolder;
import k3.Intrinsics;

/**
 * Holds the continuation subscribed to this subscription. The field is transient, so Java
 * serialization does not carry it.
 */
public abstract class SubscriptionHolder extends BaseSubscription {
    public transient Continuation<Object> subscriber;

    @Override
    public final CoroutineContextHolder getTarget() {
        Intrinsics.checkNotNull(null);
        return null;
    }

    @Override
    public final void unsubscribe() {
        // A subscriber other than this holder cannot be released here; otherwise mark it as released.
        if (this.subscriber != null && this.subscriber != this) {
            Intrinsics.checkNotNull(null);
            throw null;
        } else {
            this.subscriber = Attachment.INSTANCE;
        }
    }
}
