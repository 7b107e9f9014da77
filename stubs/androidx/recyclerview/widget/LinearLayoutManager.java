// Stands in for androidx.recyclerview.widget.LinearLayoutManager (rows top to bottom).
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
