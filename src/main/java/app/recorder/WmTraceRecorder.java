/*
 * Prepares a timestamped work folder holding an empty preview .mp4 file inside the temporary work
 * folder that ReporterBase provides. init only sets the window-manager trace directory path.
 * prepareFiles prunes old folders, then creates the item folder and the file if they are missing.
 */
package app.recorder;

import android.content.Context;

import java.io.File;
import java.util.Date;

import kotlin.jvm.internal.Reflection;
import eldalin.ReporterBase;

public final class WmTraceRecorder extends ReporterBase {
    public File wmTraceDir;

    static {
        Reflection.getOrCreateKotlinClass(WmTraceRecorder.class).getSimpleName();
    }

    public WmTraceRecorder(Context ctx)
    {
        super(ctx);
    }

    @Override
    public final void init() {
        wmTraceDir = new File("/data/misc/wmtrace");
    }

    public final void prepareFiles() {
        try {
            String parentDir = dateFormat.format(new Date()) + "-REC";
            String fileName = dateFormat.format(new Date()) + ".mp4";
            ReporterBase.deleteOldFolders(getTmpWorkFolder(), 2);
            this.tmpWorkItemFolder = new File(getTmpWorkFolder(), parentDir);
            // Results of mkdirs and createNewFile are ignored; a failure shows up only if a later
            // step throws.
            if (!getTmpWorkItemFolder().exists()) {
                getTmpWorkItemFolder().mkdirs();
            }
            this.previewFile = new File(getTmpWorkItemFolder(), fileName);
            if (!getPreviewFile().exists()) {
                getPreviewFile().createNewFile();
            }
        } catch (Throwable thrown) {
            // Any failure, including an IOException from createNewFile, is rethrown unchanged even
            // though the method declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so it does not check the type, and the original throwable
        // propagates as is. The RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
