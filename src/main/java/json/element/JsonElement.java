package json.element;

/** A node of a JSON tree. */
public abstract class JsonElement {
}
