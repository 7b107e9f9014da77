/*
 * Callback that receives a file path and whether that file came from a recording or a capture.
 */
package eldalin;

public interface RecordCallback {
    enum MediaType {
        Record,
        Capture
    }

    void onRequest(String path, MediaType mediaType);
}
