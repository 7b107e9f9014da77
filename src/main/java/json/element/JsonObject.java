/*
 * Maps member names to elements.
 */
package json.element;

import json.internal.LinkedTreeMap;

/** A JSON object; members keep their insertion order. */
public final class JsonObject extends JsonElement {
    public final LinkedTreeMap<String, JsonElement> members = new LinkedTreeMap<>();

    public void add(String name, JsonElement value) {
        // A null value becomes JsonNull. An existing name keeps its position and takes the new
        // value.
        members.put(name, value == null ? JsonNull.INSTANCE : value);
    }
}
