/*
 * Resolves one attribute through a one-element styled-attributes array. The finally block recycles
 * the TypedArray even when getDrawable throws, and only after the drawable has been read.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

public final class ThemeUtils {
    /** The drawable the context's theme gives the attribute, or null. */
    public static Drawable resolveDrawable(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[] {attr});
        try {
            return a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }
}
