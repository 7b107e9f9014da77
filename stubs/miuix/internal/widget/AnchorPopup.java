// Stands in for miuix's ListPopup: a popup window of a content size, capped at a maximum height, placed at an anchor.
package miuix.internal.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class AnchorPopup extends PopupWindow {
    public static final class Size {
        public int width, height;
    }

    public final Size contentSize = new Size();
    public int maxHeight, xOffset, yOffset;

    public AnchorPopup(Context context) {
        super(context);
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getPopupWidth() {
        return contentSize.width;
    }

    public int getXOffset(View anchor) {
        return xOffset;
    }

    public int getYOffset(View anchor) {
        return yOffset;
    }
}
