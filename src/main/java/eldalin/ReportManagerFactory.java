/*
 * Zero-argument Kotlin function whose invoke builds a new, empty ReportManager;
 * ReportManager.lazyInstance calls it once to create the shared instance.
 */
package eldalin;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ReportManagerFactory extends Lambda implements Function0 {
	public static final ReportManagerFactory INSTANCE = new ReportManagerFactory();

	public ReportManagerFactory() {
		super(0);
	}

	@Override
	public final Object invoke() {
		return new ReportManager();
	}
}
