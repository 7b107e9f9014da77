// Stands in for miuix.animation.property.ViewProperty: the view properties animated.
package miuix.animation.property;

import android.util.Property;
import android.view.View;

public final class ViewProperty {
    public static final Property<View, Float> X = View.X;
    public static final Property<View, Float> ALPHA = View.ALPHA;
    public static final Property<View, Float> TRANSLATION_Y = View.TRANSLATION_Y;
}
