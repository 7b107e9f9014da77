/*
 * Mutable holder for one capture's paths. It exposes ReporterBase's inherited date format,
 * captures folder, root folder and context. It lets capture code set the current name, the temp
 * work folders and the preview file. It also keeps three folders of its own and fixed layout dump
 * options. The setters only store values; nothing here creates a folder on disk.
 */
package app.layout;

import android.content.Context;
import android.os.Build;

import eldalin.ReporterBase;

import java.io.File;
import java.text.SimpleDateFormat;


/**
 * The folders of one capture: ReporterBase's work folders plus its winscope, dump and layout
 * folders, and the options its layout files are written with.
 */
public final class CaptureFolders extends ReporterBase {
    /** The name of the capture being made. */
    public String workers;
    /**
     * Null until the capture code sets it; the getter returns whatever was stored last.
     */
    private File winscopeFolder;
    private File dumpFolder;
    private File layoutFolder;
    /** Layout files carry the encoded view dump (version 2). */
    private final LayoutDumper.Options options = new LayoutDumper.Options(2, Build.MODEL);

    /**
     * Only passes context on to ReporterBase, so the three extra folders start as null.
     */
    public CaptureFolders(Context context) {
        super(context);
    }

    public SimpleDateFormat getDateFormat() {
        // The inherited format, the same one ScreenRecorderCore uses to build its dated folder
        // name.
        return dateFormat;
    }

    public File getCapturesFolder() {
        return capturesFolder;
    }

    public Context getContext() {
        return context;
    }

    public File getRootFolder() {
        return rootFolder;
    }

    public void setCurrentName(String name) {
        currentName = name;
    }

    public void setTmpWorkFolder(File folder) {
        tmpWorkFolder = folder;
    }

    public void setCaptureTmpWorkFolder(File folder) {
        captureTmpWorkFolder = folder;
    }

    public void setPreviewFile(File file) {
        previewFile = file;
    }

    public File getWinscopeFolder() {
        return winscopeFolder;
    }

    public void setWinscopeFolder(File folder) {
        winscopeFolder = folder;
    }

    public File getDumpDir() {
        return dumpFolder;
    }

    public void setDumpFolder(File folder) {
        dumpFolder = folder;
    }

    public File getLayoutFolder() {
        return layoutFolder;
    }

    public void setLayoutFolder(File folder) {
        layoutFolder = folder;
    }

    public LayoutDumper.Options getOptions() {
        // Mode 2, so toString reports version 2 with the device model as the title.
        return options;
    }
}
