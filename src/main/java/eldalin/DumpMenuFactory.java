/*
 * Zero-argument Kotlin function whose invoke returns a new, empty DumpMenu; DumpMenu.factory calls
 * it once to create the shared instance.
 */
package eldalin;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DumpMenuFactory extends Lambda implements Function0 {
	public static final DumpMenuFactory INSTANCE = new DumpMenuFactory();

	public DumpMenuFactory() {
		super(0);
	}

	@Override
	public final Object invoke() {
		return new DumpMenu();
	}
}
