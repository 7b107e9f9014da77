/*
 * Base class for reporters that keep each report's work in its own folder under MIUI/ui_reporter
 * on external storage. The constructor sets up that root folder with a .nomedia marker and then
 * calls the overridable init hook. prepareFolder later prunes old report folders, wipes the app
 * cache and creates the folder for a new report name. The File getters fail fast while their field
 * is null, because only tmpWorkFolder is assigned in this class.
 */
package eldalin;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;

import comparators.FileListComparator;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;

public abstract class ReporterBase {

    /**
     * Simple class name found through Kotlin reflection, used as the tag for every log line in
     * this class.
     */
    public static final String TAG = Reflection.getOrCreateKotlinClass(ReporterBase.class).getSimpleName();

    /**
     * Stays empty until prepareFolder records a report name.
     */
    public String currentName = "";
    public SimpleDateFormat dateFormat;
    public File capturesFolder;
    public Context context;
    public File rootFolder;
    public File tmpWorkFolder;
    public File captureTmpWorkFolder;
    public File tmpWorkItemFolder;
    public File previewFile;

    /**
     * Any failure, including the checked IOException that createNewFile can throw, is rethrown
     * unchanged through rethrow, so callers see the original exception even though no throws
     * clause is declared.
     */
    public ReporterBase(Context context) {
        try {
            currentName = "";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
            this.dateFormat = simpleDateFormat;
            this.context = context;

            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            this.rootFolder = new File(
                    Intrinsics.stringPlus(externalStorageDirectory.getAbsolutePath(), "/MIUI"),
                    "ui_reporter");

            // Lives in the app's private files directory and is only described here, not created.
            this.capturesFolder = new File(this.context.getFilesDir(), "captures");

            File rootFolder = this.rootFolder;
            // The result of mkdirs is not checked; if it fails, createNewFile below throws
            // IOException, which the catch block passes on.
            if (!rootFolder.exists()) {
                rootFolder.mkdirs();
            }

            // A .nomedia file tells Android media scanners to skip the folder; ReportManager.scan
            // and deleteOldFolders both pass over this entry.
            File nomediaFile = new File(rootFolder.getAbsolutePath(), ".nomedia");
            if (!nomediaFile.exists()) {
                nomediaFile.createNewFile();
                Log.d(TAG, "createNewFile: noMedia");
            }

            Log.i(TAG, Intrinsics.stringPlus("init root folder : ", rootFolder.getAbsolutePath()));
            // init runs inside this constructor, before a subclass's field initializers and
            // constructor body, so an override sees the subclass's own fields still unset.
            init();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void init() {
    }

    @NonNull
    public final String getCurrentName() {
        CharSequence currentNameCS = this.currentName;
        Intrinsics.checkNotNull(currentNameCS);
        return currentNameCS.length() == 0 ? "" : currentName;
    }

    @NonNull
    public final File getTmpWorkFolder() {
        File file = this.tmpWorkFolder;
        if (file == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTmpWorkFolder");
            throw null;
        }
        return file;
    }

    @NonNull
    public final File getTmpWorkItemFolder() {
        File file = this.tmpWorkItemFolder;
        if (file == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTmpWorkItemFolder");
            throw null;
        }
        return file;
    }

    @NonNull
    public final File getPreviewFile() {
        File file = this.previewFile;
        if (file == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPreviewFile");
            throw null;
        }
        return file;
    }

    @NonNull
    public final File getCaptureTmpWorkFolder() {
        File file = this.captureTmpWorkFolder;
        if (file == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCaptureTmpWorkFolder");
            throw null;
        }
        return file;
    }

    /**
     * Sorts the entries of dir with FileListComparator and deletes them recursively from the front
     * of that order until limit - 1 entries are left, with .nomedia counted as an entry. For
     * example, limit 11 with 15 entries gives size 5, so the first five folders are removed and 10
     * entries remain.
     */
    public static void deleteOldFolders(File file, final int limit) {
        Intrinsics.checkNotNullParameter(file, "dir");
        File[] listFiles = null;

        if (file.exists()) {
            File[] files = file.listFiles();
            // listFiles returns null when dir exists but is not a directory, and this check then
            // throws.
            Intrinsics.checkNotNullExpressionValue(files, "files");
            if (!(files.length == 0)) {
                if (files.length > 1) {
                    Comparator<File> comparator = new FileListComparator<>();
                    if (files.length > 1) {
                        Arrays.sort(files, comparator);
                    }
                }
                listFiles = files;
            }
        }

        if (listFiles != null) {
            int size = listFiles.length - limit + 1;
            if (size > 0) {
                java.util.Iterator<File> iterator = kotlin.jvm.internal.ArrayIteratorKt.iterator(listFiles);
                while (iterator.hasNext()) {
                    File file2 = iterator.next();
                    // .nomedia is skipped without lowering size, so it is never deleted but still
                    // counts toward what remains.
                    if (Intrinsics.areEqual(file2.getName(), ".nomedia")) continue;
                    if (size <= 0) {
                        break;
                    }
                    FilesKt.deleteRecursively(file2);
                    Log.d(TAG, Intrinsics.stringPlus("Delete old folder : ", file2.getAbsolutePath()));
                    size -= 1;
                }
            }
        }
    }

    /**
     * Pruning comes before the new folder is made, so the new folder can never be among those
     * deleted. With limit 11, at most 10 entries remain, and the new folder brings the count back
     * to 11.
     */
    public final void prepareFolder(String str) {
        Intrinsics.checkNotNullParameter(str, "curName");
        deleteOldFolders(rootFolder, 11);
        File cacheDir = context.getCacheDir();
        Intrinsics.checkNotNullExpressionValue(cacheDir, "mContext.cacheDir");
        // Kotlin's deleteRecursively removes the cache directory itself as well as everything in
        // it.
        FilesKt.deleteRecursively(cacheDir);
        tmpWorkFolder = new File(rootFolder, str);
        if (!getTmpWorkFolder().exists()) {
            getTmpWorkFolder().mkdirs();
        }
        // The name is recorded only after the folder has been made or tried, so getCurrentName
        // reports it only from that point on.
        currentName = str;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the erased T does nothing at runtime, so the throwable leaves as it is; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
