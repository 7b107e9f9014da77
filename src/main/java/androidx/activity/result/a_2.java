package androidx.activity.result;

/**
 * Static helpers the shrinker pulled out of their callers: a string builder, the null check of an
 * unboxed enum (stored as its ordinal + 1, 0 meaning null) and the report type names.
 */
public final class a_2 {
    private a_2() {
    }

    public static StringBuilder k(String s) {
        return new StringBuilder(s);
    }

    public static void m(int type, String name) {
        if (type == 0) {
            throw new NullPointerException("Parameter specified as non-null is null: method <init>, parameter " + name);
        }
    }

    /** Report type name: 1 capture, 2 record, 3 other. */
    public static String q(int type) {
        return type == 1 ? "CAPTURE" : type == 2 ? "RECORD" : type == 3 ? "OTHER" : "null";
    }

    public static String t(int type) {
        return q(type);
    }
}
