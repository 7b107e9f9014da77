/*
 * Static helper that appends a whole file's bytes to an object stream while a layout inspector
 * file is assembled. It reports failure through its return value, not an exception.
 */
package app.layout;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;

/** Writes the parts of a layout inspector file. */
public final class LayoutDataWriter {
    public static final String TAG = "LayoutDataWriter";

    private LayoutDataWriter() {
    }

    /** Copies the bytes of file into out; false when they could not be copied. */
    public static boolean writeFile(File file, ObjectOutputStream out) {
        try {
            // The whole file is read into memory first, so a failed read writes nothing; a failed
            // write can leave out partly written.
            out.write(Files.readAllBytes(file.toPath()));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Write " + file + " failed", e);
            return false;
        }
    }
}
