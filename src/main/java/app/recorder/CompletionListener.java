/*
 * Callback pair reporting that an operation completed or failed with an exception.
 */
package app.recorder;

public interface CompletionListener {
    void onFailure(Exception e);

    void onComplete();
}
