/*
 * Serializes a JsonElement tree to a JsonWriter by recursing on each element's type: a null
 * reference or JsonNull, a primitive, an array or an object. For arrays and objects, the code
 * pushes a scope straight onto the writer's own stack array and writes the opening bracket. It
 * then writes each child recursively and finishes with the writer's close call. Object members are
 * read from the LinkedTreeMap's linked nodes in insertion order. If the map's modCount changes
 * during the walk, the write fails.
 */
package json;

import java.io.IOException;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

import json.element.JsonArray;
import json.element.JsonElement;
import json.element.JsonNull;
import json.element.JsonObject;
import json.element.JsonPrimitive;
import json.internal.LinkedTreeMap;
import json.stream.JsonWriter;

public final class JsonElementAdapters {
    /**
     * The adapter has no fields, so this one instance can be shared by every caller.
     */
    public static final JsonElementTypeAdapter JSON_ELEMENT_ADAPTER = new JsonElementTypeAdapter();

    static final class JsonElementTypeAdapter extends TypeAdapter {
        private static void writeElement(final JsonElement jsonElement, final JsonWriter jsonWriter) throws IOException {
            // A null reference and a JsonNull instance give the same output, the JSON literal
            // null.
            if (jsonElement == null || (jsonElement instanceof JsonNull)) {
                jsonWriter.nullValue();
                return;
            }
            if (jsonElement instanceof JsonPrimitive) {
                final JsonPrimitive asJsonPrimitive = (JsonPrimitive) jsonElement;
                if (asJsonPrimitive.value instanceof Number) {
                    jsonWriter.value(asJsonPrimitive.getAsNumber());
                    return;
                }
                if (asJsonPrimitive.value instanceof Boolean) {
                    final boolean asBoolean = ((Boolean) asJsonPrimitive.value).booleanValue();
                    // These two calls emit any pending member name and the separator before the
                    // raw write. Without them, the literal would go out with no comma or name.
                    jsonWriter.writeDeferredName();
                    jsonWriter.beforeValue();
                    // String.valueOf turns the boolean into the bare text true or false, with no
                    // quotes.
                    jsonWriter.out.write(String.valueOf(asBoolean));
                    return;
                }
                // Anything that is neither a number nor a boolean is written as a quoted string.
                jsonWriter.value(asJsonPrimitive.getAsString());
            }
            else if (jsonElement instanceof JsonArray) {
                jsonWriter.writeDeferredName();
                jsonWriter.beforeValue();
                // push the empty-array scope, growing the stack when full
                if (jsonWriter.stackSize == jsonWriter.stack.length) {
                    // Doubling keeps pushes amortized; for example, a full stack of 8 slots grows
                    // to 16.
                    jsonWriter.stack = Arrays.copyOf(jsonWriter.stack, jsonWriter.stackSize * 2);
                }
                jsonWriter.stack[jsonWriter.stackSize++] = 1;
                jsonWriter.out.write('[');
                final Iterator<JsonElement> iterator = ((JsonArray) jsonElement).iterator();
                while (iterator.hasNext()) {
                    writeElement(iterator.next(), jsonWriter);
                }
                // The scope pushed above is passed back so the writer can check it before popping
                // it and writing the closing bracket.
                jsonWriter.close(1, 2, ']');
            }
            else {
                // Any element type other than the four handled here is rejected rather than
                // skipped.
                if (!(jsonElement instanceof JsonObject)) {
                    throw new IllegalArgumentException("Couldn't write " + jsonElement.getClass());
                }
                jsonWriter.writeDeferredName();
                jsonWriter.beforeValue();
                // push the empty-object scope, growing the stack when full
                if (jsonWriter.stackSize == jsonWriter.stack.length) {
                    jsonWriter.stack = Arrays.copyOf(jsonWriter.stack, jsonWriter.stackSize * 2);
                }
                jsonWriter.stack[jsonWriter.stackSize++] = 3;
                jsonWriter.out.write('{');
                // walk the linked entries in insertion order, failing on concurrent changes
                final LinkedTreeMap members = ((JsonObject) jsonElement).members;
                LinkedTreeMap.Node node = members.header.next;
                final int expectedModCount = members.modCount;
                while (node != members.header) {
                    if (members.modCount != expectedModCount) {
                        throw new ConcurrentModificationException();
                    }
                    // The successor is read before the child is written, so the walk does not
                    // depend on this node afterwards.
                    final LinkedTreeMap.Node next = node.next;
                    jsonWriter.name((String) node.key);
                    writeElement((JsonElement) node.value, jsonWriter);
                    node = next;
                }
                jsonWriter.close(3, 5, '}');
            }
        }

        @Override
        public final void write(JsonWriter jsonWriter, Object obj) throws IOException {
            // Passing an object that is not a JsonElement throws ClassCastException; passing null
            // writes null.
            writeElement((JsonElement) obj, jsonWriter);
        }
    }
}
