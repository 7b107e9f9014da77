/*
 * Writes compact JSON to a Writer and tracks nesting on an int stack, whose top records whether
 * the current array, object or document has content yet. A name waits in deferredName until its
 * value arrives. writeDeferredName then emits any comma and the quoted name, beforeValue emits the
 * separator and advances the state, and the value text follows. close pops a scope after checking
 * it matches, then writes the closing bracket.
 */
package json.stream;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes compact JSON text. Scopes on {@code stack}: 1/2 empty/non-empty array, 3/5 empty/non-empty
 * object, 4 name written, 6/7 empty/non-empty document.
 */
public class JsonWriter {
    public final Writer out;
    public int[] stack = new int[32];
    public int stackSize;
    private String deferredName;

    public JsonWriter(Writer out) {
        this.out = out;
        // The document scope goes on the stack first, so a new writer accepts exactly one
        // top-level value.
        stack[stackSize++] = 6;
    }

    public JsonWriter name(String name) {
        if (name == null) throw new NullPointerException("name == null");
        if (deferredName != null || stackSize == 0) throw new IllegalStateException();
        deferredName = name;
        return this;
    }

    public JsonWriter value(String value) throws IOException {
        // A null string is written as the literal null and still uses up any pending name.
        if (value == null) return nullValue();
        writeDeferredName();
        beforeValue();
        string(value);
        return this;
    }

    public JsonWriter value(Number value) throws IOException {
        if (value == null) return nullValue();
        String text = value.toString();
        // Double and Float print as NaN or Infinity, which JSON cannot represent, so these are
        // rejected before anything is written.
        if (text.equals("NaN") || text.endsWith("Infinity")) {
            throw new IllegalArgumentException("Numeric values must be finite, but was " + value);
        }
        writeDeferredName();
        beforeValue();
        out.write(text);
        return this;
    }

    public JsonWriter nullValue() throws IOException {
        writeDeferredName();
        beforeValue();
        out.write("null");
        return this;
    }

    public void writeDeferredName() throws IOException {
        if (deferredName == null) return;
        int top = stack[stackSize - 1];
        // Example: in state 5 a second name gets a leading comma; in state 3 the first name does
        // not.
        if (top == 5) out.write(',');
        else if (top != 3) throw new IllegalStateException("Nesting problem.");
        stack[stackSize - 1] = 4;
        string(deferredName);
        deferredName = null;
    }

    public void beforeValue() throws IOException {
        switch (stack[stackSize - 1]) {
            case 7:
                throw new IllegalStateException("JSON must have only one top-level value.");
            case 6:
                // The first top-level value moves the document to 7, so a second top-level value
                // throws.
                stack[stackSize - 1] = 7;
                break;
            case 1:
                stack[stackSize - 1] = 2;
                break;
            case 2:
                out.write(',');
                break;
            case 4:
                // After a name, the colon precedes the value and the object becomes non-empty, so
                // the next name gets a comma.
                out.write(':');
                stack[stackSize - 1] = 5;
                break;
            default:
                throw new IllegalStateException("Nesting problem.");
        }
    }

    public JsonWriter close(int empty, int nonempty, char closeBracket) throws IOException {
        int top = stack[stackSize - 1];
        if (top != nonempty && top != empty) throw new IllegalStateException("Nesting problem.");
        // A name with no value would leave invalid JSON, so closing while one is pending fails.
        if (deferredName != null) throw new IllegalStateException("Dangling name: " + deferredName);
        stackSize--;
        out.write(closeBracket);
        return this;
    }

    private void string(String value) throws IOException {
        out.write('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Quotes and backslashes get a backslash. Control characters and U+2028/U+2029 become
            // six-character escapes; a newline (0x0a), for example, becomes an escape with hex
            // digits 000a.
            if (c == '"' || c == '\\') out.write("\\" + c);
            else if (c < 0x20 || c == '\u2028' || c == '\u2029') out.write(String.format("\\u%04x", (int) c));
            else out.write(c);
        }
        out.write('"');
    }
}
