/*
 * Keeps one shared, lazily created list of menu entries whose labels come from string resources.
 * Provider.getInstance reads the lazy factory, which builds an empty DumpMenu through
 * DumpMenuFactory on first access. loadItems must then be called with a Context to fill the list,
 * and each later call rebuilds it from scratch.
 */
package eldalin;

import android.content.Context;

import androidx.annotation.NonNull;

import com.miui.eldalin.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class DumpMenu {

	public static final class Provider {

		@NonNull
        public static DumpMenu getInstance() {
			return factory.getValue();
		}
	}

	/**
	 * Kotlin's lazy with only an initializer is synchronized, so DumpMenuFactory.INSTANCE runs
	 * once and concurrent first callers all get the same instance.
	 */
	public static final kotlin.Lazy<DumpMenu> factory = kotlin.LazyKt.lazy(DumpMenuFactory.INSTANCE);

	public ArrayList<MenuItem> items = new ArrayList<>();

	public static final class MenuItem {

		public final String label;

		public MenuItem(String label) {
			this.label = label;
		}

		/**
		 * Two entries are equal exactly when their labels match, and hashCode uses the same label,
		 * so equal entries hash alike; hashCode throws if the label is null.
		 */
		@Override
		public final boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (!(obj instanceof MenuItem))
				return false;
			return Intrinsics.areEqual(this.label, ((MenuItem) obj).label);
		}

		@Override
		public final int hashCode() {
			return this.label.hashCode();
		}

		@NonNull
		@Override
        public final String toString() {
			StringBuilder sb = new StringBuilder("DataItem(name=");
			sb.append(this.label);
			sb.append(')');
			return sb.toString();
		}
	}

	public final void loadItems(Context context) {
		Intrinsics.checkNotNullParameter(context, "ctx");
		// Clearing first stops repeated calls from piling up duplicates; after loading, the order
		// is the GPU dump, the video dump, then the shell action.
		this.items.clear();
		String gpu = context.getString(R.string.action_dump_gpu);
		Intrinsics.checkNotNullExpressionValue(gpu, "ctx.getString(R.string.action_dump_gpu)");
		this.items.add(new MenuItem(gpu));
		String video = context.getString(R.string.action_dump_video);
		Intrinsics.checkNotNullExpressionValue(video, "ctx.getString(R.string.action_dump_video)");
		this.items.add(new MenuItem(video));
		String sh = context.getString(R.string.action_shell);
		Intrinsics.checkNotNullExpressionValue(sh, "ctx.getString(R.string.action_shell)");
		this.items.add(new MenuItem(sh));
	}
}
