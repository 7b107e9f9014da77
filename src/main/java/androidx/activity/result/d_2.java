package androidx.activity.result;

import java.io.IOException;

import json.stream.JsonWriter;

/** Type adapter base (shrunk name): subclasses write values of their type. */
public class d_2 {
    public void i(JsonWriter writer, Object value) throws IOException {
        throw new UnsupportedOperationException(getClass().getName() + " cannot write");
    }
}
