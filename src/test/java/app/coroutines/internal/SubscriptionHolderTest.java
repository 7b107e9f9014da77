/*
 * Checks that unsubscribe replaces the holder's subscriber with CompletedContinuation.INSTANCE,
 * and that a second unsubscribe throws NullPointerException, so it can succeed only once per
 * holder.
 */
package app.coroutines.internal;

import static org.junit.Assert.*;

import kotlin.coroutines.jvm.internal.CompletedContinuation;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionHolderTest {
    @Test
    public void unsubscribeReleasesOwnSubscriberOnly() {
        SubscriptionHolder holder = new SubscriptionHolder() {};
        holder.unsubscribe();
        assertSame(CompletedContinuation.INSTANCE, holder.subscriber);
        assertThrows(NullPointerException.class, holder::unsubscribe);
    }
}
