/*
 * Receives encoder errors and a signal once the muxer track is added.
 */
package app.recorder;

public interface RecorderCallback {
    void onError(Exception e);

    void onTrackAdded();
}
