/*
 * The single shared JSON null value, used in place of a Java null.
 */
package json.element;

public final class JsonNull extends JsonElement {
    public static final JsonNull INSTANCE = new JsonNull();
}
