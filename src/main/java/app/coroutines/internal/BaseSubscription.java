/*
 * Abstract subscription handle: subclasses give their coroutine context and cancel themselves in
 * unsubscribe.
 */
package app.coroutines.internal;

import kotlin.coroutines.CoroutineContext;

public abstract class BaseSubscription {
    public abstract CoroutineContext getTarget();

    public abstract void unsubscribe();
}
