/*
 * Wraps one scalar value.
 */
package json.element;

/** A JSON string, number or boolean. */
public final class JsonPrimitive extends JsonElement {
    public final Object value;

    public JsonPrimitive(Object value) {
        this.value = value;
    }

    public Number getAsNumber() {
        // Throws ClassCastException when the value is not a Number, for example a String.
        return (Number) value;
    }

    public String getAsString() {
        return value.toString();
    }
}
