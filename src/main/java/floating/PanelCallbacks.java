/*
 * Lifecycle hooks that an activity forwards to its floating panel.
 */
package floating;

/** Activity lifecycle calls a floating panel follows. */
public interface PanelCallbacks {
    void onPause();

    void onResume();

    void onStop();
}
