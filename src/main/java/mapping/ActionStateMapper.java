package mapping;

/** Helper for enums shrunk to ints (value = ordinal + 1). */
public final class ActionStateMapper {
    public static int indexOf(int value) {
        return value - 1;
    }

    public static int hash(int value) {
        return Integer.hashCode(value);
    }
}
