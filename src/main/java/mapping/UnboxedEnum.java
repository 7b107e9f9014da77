/*
 * Small helpers for enum values stored as ints, where 0 means null.
 */
package mapping;

/** Helper for enums held as ints (value = ordinal + 1, 0 meaning null). */
public final class UnboxedEnum {
    public static int indexOf(int value) {
        // Example: value 1 maps to index 0, the first constant, and value 0 gives -1.
        return value - 1;
    }

    public static int hash(int value) {
        return Integer.hashCode(value);
    }

    /** The null check of a non-null enum parameter. */
    public static void checkNotNull(int value, String name) {
        if (value == 0) {
            throw new NullPointerException("Parameter specified as non-null is null: method <init>, parameter " + name);
        }
    }

    /** Report type name: 1 capture, 2 record, 3 other. */
    public static String reportTypeName(int type) {
        // Any value outside 1 to 3, including 0, yields the text "null".
        return type == 1 ? "CAPTURE" : type == 2 ? "RECORD" : type == 3 ? "OTHER" : "null";
    }
}
