/*
 * Scans the ui_reporter folder under external storage's MIUI directory and keeps one DataItem per
 * entry found there, each with a checked flag. Provider.getInstance returns a single lazily built
 * instance, so every caller shares items and checkedCount. scan rebuilds items, and toggleChecked,
 * clearChecked and getCheckedItems then work on that list. Only toggleChecked and clearChecked
 * change checkedCount; scan replaces items but leaves the count as it was.
 */
package eldalin;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.eldalin.ui.CommitActivity;

import comparators.FileComparator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import mapping.UnboxedEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public final class ReportManager {

	public static final class Provider {

		@NonNull
        public static ReportManager getInstance() {
			return lazyInstance.getValue();
		}
	}

	/**
	 * Read once when the class loads; scan builds its MIUI/ui_reporter root from this value.
	 */
	public static File storageDir = Environment.getExternalStorageDirectory();

	public static final kotlin.Lazy<ReportManager> lazyInstance = kotlin.LazyKt.lazy(ReportManagerFactory.INSTANCE);

	/**
	 * Rebuilt by scan in sorted folder order; the positions in this list are the ones
	 * toggleChecked takes.
	 */
	public ArrayList<DataItem> items = new ArrayList<>();

	/**
	 * 选中数量
	 */
	public int checkedCount;

	/**
	 * Linear search that returns the first item whose name equals the argument, or null when none
	 * matches.
	 */
	@Nullable
    public final DataItem findItem(@NonNull String str) {
		for (DataItem item : items) {
			if (Intrinsics.areEqual(str, item.name))
				return item;
		}
		return null;
	}

	@NonNull
    public final ArrayList<DataItem> getCheckedItems() {
		ArrayList<DataItem> arrayList = new ArrayList<>();
		for (DataItem item : items) {
			if (item.checked)
				arrayList.add(item);
		}
		return arrayList;
	}

	/**
	 * Unchecks every item and sets the count to zero in one pass, so the count matches the flags
	 * again afterwards.
	 */
	public final void clearChecked() {
		for (DataItem item : items) {
			item.checked = false;
		}
		checkedCount = 0;
	}

	public final void scan(Context ctx) {
		Intrinsics.checkNotNullParameter(ctx, "ctx");
		ArrayList<DataItem> tmpList = new ArrayList<>();
		String pathName = Intrinsics.stringPlus(storageDir.getAbsolutePath(), "/MIUI");
		File rootFolder = new File(pathName, "ui_reporter");
		// Items are cleared before the existence check, so a missing folder leaves an empty list
		// rather than stale entries.
		items.clear();
		if (!rootFolder.exists()) {
			return;
		}

		File[] listFiles = null;

		if (rootFolder.exists()) {
			File[] files = rootFolder.listFiles();
			// listFiles returns null when rootFolder is not a directory or cannot be read, and
			// this check then throws instead of returning.
			Intrinsics.checkNotNullExpressionValue(files, "files");
			// An empty folder leaves listFiles null, so the loop below is skipped and items stays
			// empty.
			if (!(files.length == 0)) {
				if (files.length > 1) {
                    // The order of the entries comes from FileComparator, and items keeps that
                    // order.
                    Comparator<File> comparator = new FileComparator<>();
                    if (files.length > 1) {
                        Arrays.sort(files, comparator);
					}
				}
				listFiles = files;
			}
		}

		if (listFiles != null) {
			if (!(listFiles.length == 0)) {
				java.util.Iterator<File> iterator = kotlin.jvm.internal.ArrayIteratorKt.iterator(listFiles);
				while (iterator.hasNext()) {
					File file = iterator.next();
					// Skips the .nomedia marker that ReporterBase puts in the root folder.
					if (file.getName().equals(".nomedia")) continue;
					// A name that starts or ends with CAP gives type 1, otherwise one that starts
					// or ends with REC gives 2, and anything else gives 3. For example "CAP_x"
					// gives 1, "x_REC" gives 2 and "notes" gives 3. CAP is tested first, so
					// "CAP_REC" gives 1.
					int type =
                            (file.getName().endsWith("CAP") ||
									file.getName().startsWith("CAP")) ? 1 :
                                    (file.getName().endsWith("REC") ||
                                            file.getName().startsWith("REC")) ? 2 : 3;

					String name = file.getName();
					String path = file.getAbsolutePath();
					// The archive name is the entry name plus ".zip", e.g. "REC_a" gives
					// "REC_a.zip". Only type 1 gets screen_capture.png as its preview; types 2 and
					// 3 both get screen_record.mp4.
					String fileName = Intrinsics.stringPlus(file.getName(), ".zip");
					String preview = (type == 1) ? "screen_capture.png" : "screen_record.mp4";
					Intrinsics.checkNotNullExpressionValue(name, "name");
					Intrinsics.checkNotNullExpressionValue(path, "path");

					DataItem item = new DataItem(
							name,
							path,
							preview,
							fileName,
							type,
							file.lastModified()
					);
					// Entries are collected in tmpList and added to items in one addAll after the
					// loop, so an exception partway through leaves items empty instead of half
					// filled.
					tmpList.add(item);
					// The log tag is CommitActivity's simple class name, not this class's name.
					Log.d(Reflection.getOrCreateKotlinClass(CommitActivity.class).getSimpleName(), Intrinsics.stringPlus("scan data : ", item));
                }
				items.addAll(tmpList);
			}
		}
	}

	/**
	 * Flips the flag at position and moves checkedCount up or down by one to match. position must
	 * be a valid index into items, or get throws IndexOutOfBoundsException.
	 */
	public final void toggleChecked(int position) {
		if (items.get(position).checked) {
			items.get(position).checked = false;
			checkedCount -= 1;
		} else {
			items.get(position).checked = true;
			checkedCount += 1;
		}
	}

	/**
	 * One scanned entry. Every field except checked is fixed when the item is built.
	 */
	public static final class DataItem {

		public final String name;
		public final String path;

		/**
		 * 预览文件
		 */
		public final String previewName;
		public final String fileName;
		/**
		 * 1 for a capture, 2 for a recording and 3 for anything else, as scan assigns it.
		 */
		public final int type;
		public final long time;
		public boolean checked;

		public DataItem(String name, String path, String previewName, String file, int type, long time) {
			Intrinsics.checkNotNullParameter(file, "file");
			UnboxedEnum.checkNotNull(type, "type");
			this.name = name;
			this.path = path;
			this.previewName = previewName;
			this.fileName = file;
			this.type = type;
			this.time = time;
			this.checked = false;
		}

		/**
		 * Compares every field, checked included, so toggling an item changes both its equality
		 * and its hash; an item toggled while stored in a hash-based collection can no longer be
		 * found there.
		 */
		@Override
		public final boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof DataItem)) {
				return false;
			}
			DataItem other = (DataItem) obj;
			if (!Intrinsics.areEqual(this.name, other.name)) {
				return false;
			}
			if (!Intrinsics.areEqual(this.path, other.path)) {
				return false;
			}
			if (!Intrinsics.areEqual(this.previewName, other.previewName)) {
				return false;
			}
			if (!Intrinsics.areEqual(this.fileName, other.fileName)) {
				return false;
			}
			if (this.type != other.type) {
				return false;
			}
			if (this.time != other.time) {
				return false;
			}
			return this.checked == other.checked;
		}

		@Override
		public final int hashCode() {
			int hash = this.name.hashCode();
			// Folds the fields in declaration order with the usual multiply-by-31 step, and
			// checked adds 1 or 0 at the end.
			return (((((((((((hash * 31) + this.path.hashCode()) * 31) + this.previewName.hashCode()) * 31) + this.fileName.hashCode()) * 31) + UnboxedEnum.hash(this.type)) * 31) + Long.hashCode(this.time)) * 31) + (this.checked ? 1 : 0);
		}

		@Override
		public final String toString() {
			StringBuilder sb = new StringBuilder("DataItem(name=");
			sb.append(this.name);
			sb.append(", path=");
			sb.append(this.path);
			sb.append(", preview=");
			sb.append(this.previewName);
			sb.append(", file=");
			sb.append(this.fileName);
			sb.append(", type=");
			sb.append(UnboxedEnum.reportTypeName(this.type));
			sb.append(", time=");
			sb.append(this.time);
			sb.append(", checked=");
			sb.append(this.checked);
			sb.append(')');
			return sb.toString();
		}
	}
}
