/*
 * Long-press counterpart of ItemClickListener. Kind 0 routes to the ItemAdapter's
 * ItemActionListener, and any other kind routes to the ToolAdapter's ToolActionListener. Only the
 * captured position is passed on, not the pressed view.
 */
package app.reporter.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class ItemLongClickListener implements View.OnLongClickListener {
    /**
     * Must match the adapter type, or the cast in the chosen handler throws ClassCastException on
     * long press.
     */
    public final int kind;
    public final RecyclerView.Adapter adapter;
    public final int position;

    public ItemLongClickListener(RecyclerView.Adapter adapter, int position, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.position = position;
    }

    private boolean onItemAdapterLongClick(View view) {
        ItemAdapter itemAdapter = (ItemAdapter) this.adapter;
        int position = this.position;
        Intrinsics.checkNotNullParameter(itemAdapter, "this$0");
        ItemAdapter.ItemActionListener itemActionListener = itemAdapter.listener;
        if (itemActionListener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mListener");
            throw null;
        }
        itemActionListener.onItemLongClick(position);
        // Returning true consumes the long press, so Android performs no ordinary click after it.
        return true;
    }

    private boolean onToolAdapterLongClick(View view) {
        ToolAdapter toolAdapter = (ToolAdapter) this.adapter;
        int position = this.position;
        Intrinsics.checkNotNullParameter(toolAdapter, "this$0");
        ToolAdapter.ToolActionListener toolActionListener = toolAdapter.listener;
        if (toolActionListener != null) {
            toolActionListener.onToolItemLongClick(position);
            // As on the item path, true consumes the press.
            return true;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mListener");
        throw null;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        switch (this.kind) {
            case 0:
                return onItemAdapterLongClick(view);
            default:
                return onToolAdapterLongClick(view);
        }
    }
}
