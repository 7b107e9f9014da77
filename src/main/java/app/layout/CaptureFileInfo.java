/*
 * Immutable value naming one capture output by file name, type and folder, with a toString for
 * logs.
 */
package app.layout;

/** One view dump to capture: its file (relative to folder) and the root view it shows. */
public final class CaptureFileInfo {
    private final String fileName;
    private final String type;
    private final String folder;

    public CaptureFileInfo(String fileName, String type, String folder) {
        this.fileName = fileName;
        this.type = type;
        this.folder = folder;
    }

    public String getFileName() {
        return fileName;
    }

    public String getType() {
        return type;
    }

    public String getFolder() {
        return folder;
    }

    @Override
    public String toString() {
        // Null fields print as the word null, for example CaptureFileInfo{fileName=a, type=null,
        // folder=b}.
        return "CaptureFileInfo{fileName=" + fileName + ", type=" + type + ", folder=" + folder + "}";
    }
}
