package app.coroutines.internal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the continuation subscribed to this subscription. The field is transient, so Java
 * serialization does not carry it.
 */
public abstract class SubscriptionHolder extends BaseSubscription {
    public transient Continuation<Object> subscriber;

    @Override
    public final CoroutineContext getTarget() {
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
            this.subscriber = kotlin.coroutines.jvm.internal.CompletedContinuation.INSTANCE;
        }
    }
}
