// Stands in for androidx.recyclerview.widget.GridLayoutManager (rows are laid out one per line here; the span count is not used).
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        super(context);
    }
}
