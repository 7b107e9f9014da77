/*
 * regionMatches over prefix.length() characters from offset 0 acts as startsWith. A longer prefix
 * gives false, and a null prefix still throws.
 */
package text;

/** StringsKt.startsWith that also takes a null string (then false), as intent extras may be absent. */
public final class StringUtils {
    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        return s != null && s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }
}
