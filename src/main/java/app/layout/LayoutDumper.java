/*
 * Holds what a view dump needs: context, options, the window service binder and the target layout
 * folder. It also prepares a fresh cache folder for raw dumps. Options renders the small JSON
 * header that names the dump version and title.
 */
package app.layout;

import android.content.Context;
import android.os.IBinder;

import org.json.JSONObject;

import java.io.File;

import kotlin.io.FilesKt;

/**
 * Dumps the views of the visible windows through the window service's shell commands into
 * layout inspector files in layoutFolder.
 */
public final class LayoutDumper {
    public final String TAG = "LayoutDumper";
    public final Context context;
    public final Options options;
    public final IBinder binder;
    public final File layoutFolder;

    public LayoutDumper(Context context, Options options, IBinder binder, File layoutFolder) {
        this.context = context;
        this.options = options;
        this.binder = binder;
        this.layoutFolder = layoutFolder;
    }

    /** An empty folder in the cache directory for the raw dumps. */
    public File prepareTempFolder() {
        File folder = new File(context.getCacheDir(), "layout_dump");
        // Removes leftovers from an earlier dump, so only this run's files end up in the folder.
        FilesKt.deleteRecursively(folder);
        folder.mkdirs();
        return folder;
    }

    /**
     * The layout inspector capture options: mode 1 is the text view dump (version 1), any other
     * mode the encoded one (version 2).
     */
    public static final class Options {
        public final int mode;
        public final String title;

        public Options(int mode, String title) {
            this.mode = mode;
            this.title = title;
        }

        @Override
        public String toString() {
            // For example, mode 2 with title Pixel gives {"version":"2","title":"Pixel"}; quote
            // escapes the title and turns null into an empty string.
            return "{\"version\":\"" + (mode == 1 ? 1 : 2) + "\",\"title\":" + JSONObject.quote(title) + "}";
        }
    }
}
