/*
 * The timestamp is taken when the object is built, not when it is stored. eventType starts at 1
 * but stays writable. data is an Object; ReportEvent passes String text.
 */
package storage;

/** One tracked event as it goes into the events cache. */
public class EventData {
    public final String appId;
    public final String packageName;
    public final String eventName;
    public final Object data;
    /** Passed on to the session state: 1 = an event within the session. */
    public int eventType = 1;
    public final long timestamp = System.currentTimeMillis();

    public EventData(String appId, String packageName, String eventName, Object data) {
        this.appId = appId;
        this.packageName = packageName;
        this.eventName = eventName;
        this.data = data;
    }
}
