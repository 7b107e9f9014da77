/*
 * Base class for adapters that serialize one value at a time into a JsonWriter.
 */
package json;

import java.io.IOException;

import json.stream.JsonWriter;

/** Type adapter base: subclasses write values of their type. */
public abstract class TypeAdapter {
    public abstract void write(JsonWriter writer, Object value) throws IOException;
}
