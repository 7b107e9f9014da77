/*
 * An ordered list of JSON elements that can be iterated.
 */
package json.element;

import java.util.ArrayList;
import java.util.Iterator;

public final class JsonArray extends JsonElement implements Iterable<JsonElement> {
    private final ArrayList<JsonElement> elements = new ArrayList<>();

    public void add(JsonElement element) {
        // A null argument is stored as the shared JsonNull, so iteration never yields a Java null.
        elements.add(element == null ? JsonNull.INSTANCE : element);
    }

    @Override
    public Iterator<JsonElement> iterator() {
        return elements.iterator();
    }
}
