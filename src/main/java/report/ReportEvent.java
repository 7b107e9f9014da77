/*
 * Adds no behaviour to EventData; it only passes data in as String JSON text.
 */
package report;

import storage.EventData;

/** A plain tracked event; data is its JSON parameters as text. */
public final class ReportEvent extends EventData {
    public ReportEvent(String appId, String packageName, String eventName, String data) {
        super(appId, packageName, eventName, data);
    }
}
