/*
 * Records the latest session state and flushes the cache at once when asked to or when quick
 * upload is on.
 */
package event;

import logging.Logger;
import scheduler.EventFlushScheduler;

/** The session state: 0 screen on, 2 screen off, otherwise the type of the last event. */
public final class EventStateManager {
    public static final class Holder {
        /**
         * Holder idiom: the instance is built on first access to Holder, and class initialization
         * makes that thread-safe.
         */
        public static final EventStateManager instance = new EventStateManager();
    }

    public volatile int sessionState = -1;

    /** flushNow, or quick upload on, uploads the cache right away. */
    public void updateSessionState(int state, boolean flushNow) {
        sessionState = state;
        if (flushNow || Logger.quickUploadOn) EventFlushScheduler.getInstance().flush();
    }
}
