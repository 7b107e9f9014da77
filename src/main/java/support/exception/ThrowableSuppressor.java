/*
 * Implements the platform suppress hook by attaching exception to cause's suppressed list, after
 * rejecting null arguments.
 */
package support.exception;

import platform.PlatformSupport;

import kotlin.jvm.internal.Intrinsics;

public class ThrowableSuppressor extends PlatformSupport {
    @Override // platform.PlatformSupport
    public final void suppress(Throwable cause, Throwable exception) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");
        // addSuppressed throws IllegalArgumentException if both arguments are the same object.
        cause.addSuppressed(exception);
    }
}
