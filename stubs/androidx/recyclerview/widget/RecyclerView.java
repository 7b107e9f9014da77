// Stands in for androidx.recyclerview.widget.RecyclerView: shows one bound row per adapter item, top to bottom.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class RecyclerView extends LinearLayout {
    private Adapter adapter;
    private LayoutManager layoutManager;
    private final ArrayList<ViewHolder> holders = new ArrayList<>();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.owner = null;
        this.adapter = adapter;
        if (adapter != null) adapter.owner = this;
        rebind();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /** The holder of the row that holds view. */
    public ViewHolder getChildViewHolder(View view) {
        // Walks up from any descendant; AndroidX throws unless the view is a direct child.
        while (view != null && view.getParent() != this) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) throw new IllegalArgumentException("View is not a child of this RecyclerView");
        return holders.get(indexOfChild(view));
    }

    void rebind() {
        removeAllViews();
        holders.clear();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // No view type is passed; AndroidX calls onCreateViewHolder(parent, viewType).
            ViewHolder h = adapter.onCreateViewHolder(this);
            adapter.onBindViewHolder(h, i);
            holders.add(h);
            addView(h.itemView);
        }
    }

    public abstract static class Adapter {
        RecyclerView owner;

        public abstract int getItemCount();

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract ViewHolder onCreateViewHolder(RecyclerView parent);

        public final void notifyDataSetChanged() {
            // Rebuilds every row at once; AndroidX only marks the data changed and lays out again
            // later.
            if (owner != null) owner.rebind();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
    }
}
