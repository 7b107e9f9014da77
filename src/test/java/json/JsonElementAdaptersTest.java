/*
 * Writes JSON element trees through JSON_ELEMENT_ADAPTER into a StringWriter and compares the
 * text. Object keys keep insertion order, and a Java null inside an array is written as null. The
 * second test checks that writing fails when the tree changes mid-write and when an element is of
 * an unknown kind.
 */
package json;

import static org.junit.Assert.*;

import java.io.StringWriter;
import java.util.ConcurrentModificationException;
import json.element.*;
import json.stream.JsonWriter;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class JsonElementAdaptersTest {
    private static String write(JsonElement element, StringWriter out) throws Exception {
        JsonElementAdapters.JSON_ELEMENT_ADAPTER.write(new JsonWriter(out), element);
        return out.toString();
    }

    @Test
    public void writesTreeInInsertionOrder() throws Exception {
        JsonArray list = new JsonArray();
        list.add(new JsonPrimitive(true));
        // A Java null in an array comes out as null.
        list.add(null);
        list.add(new JsonArray());
        JsonObject root = new JsonObject();
        root.add("z", new JsonPrimitive(2));
        root.add("flag", new JsonPrimitive(false));
        root.add("a", list);
        root.add("none", JsonNull.INSTANCE);
        root.add("obj", new JsonObject());
        // Adding z again replaces its value but keeps the key's first position.
        root.add("z", new JsonPrimitive("s"));
        assertEquals("{\"z\":\"s\",\"flag\":false,\"a\":[true,null,[]],\"none\":null,\"obj\":{}}",
                write(root, new StringWriter()));
    }

    @Test
    public void changeDuringWriteOrUnknownElementFails() {
        JsonObject root = new JsonObject();
        root.add("a", new JsonPrimitive("x"));
        root.add("b", new JsonPrimitive("y"));
        StringWriter out = new StringWriter() {
            @Override
            public void write(int c) {
                super.write(c);
                // Length 5 after ':' means the text is {"a": so the first key has just been
                // written; adding a key then trips the modification check.
                if (c == ':' && toString().length() == 5) root.add("late", JsonNull.INSTANCE);
            }
        };
        assertThrows(ConcurrentModificationException.class, () -> write(root, out));
        JsonArray list = new JsonArray();
        // An anonymous subclass matches none of the known element kinds, so the adapter rejects
        // it.
        list.add(new JsonElement() {});
        assertThrows(IllegalArgumentException.class, () -> write(list, new StringWriter()));
    }
}
