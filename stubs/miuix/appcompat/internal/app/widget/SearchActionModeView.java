// Stands in for miuix.appcompat.internal.app.widget.SearchActionModeView: the search bar holding a custom view.
package miuix.appcompat.internal.app.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SearchActionModeView extends FrameLayout {
    /** The result view's top margin. */
    public int mResultViewMargin;
    private View customView;

    public SearchActionModeView(Context context) {
        super(context);
    }

    public View getCustomView() {
        return customView;
    }

    public void setCustomView(View view) {
        if (customView != null) removeView(customView);
        customView = view;
        if (view != null) addView(view);
    }

    public void setResultViewMargin(int margin) {
        mResultViewMargin = margin;
        setPadding(0, margin, 0, 0);
    }
}
