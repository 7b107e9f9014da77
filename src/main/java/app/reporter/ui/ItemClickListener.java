/*
 * Click listener shared by the two list adapters. Kind 0 casts the adapter to ItemAdapter and
 * calls its ItemActionListener, and any other kind casts it to ToolAdapter and calls its
 * ToolActionListener. Both paths pass on the clicked view and the position captured when the row
 * was bound.
 */
package app.reporter.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class ItemClickListener implements View.OnClickListener {
    /**
     * Must match the adapter: kind 0 with a ToolAdapter, or any other kind with an ItemAdapter,
     * throws ClassCastException on click.
     */
    public final int kind;
    public final RecyclerView.Adapter adapter;
    public final int position;

    public ItemClickListener(RecyclerView.Adapter adapter, int position, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.position = position;
    }

    private void onItemAdapterClick(View view) {
        ItemAdapter itemAdapter = (ItemAdapter) this.adapter;
        int position = this.position;
        Intrinsics.checkNotNullParameter(itemAdapter, "this$0");
        ItemAdapter.ItemActionListener itemActionListener = itemAdapter.listener;
        // If the listener is cleared after binding, the click throws
        // UninitializedPropertyAccessException instead of being ignored.
        if (itemActionListener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mListener");
            throw null;
        }
        itemActionListener.onItemClick(view, position);
    }

    private void onToolAdapterClick(View view) {
        ToolAdapter toolAdapter = (ToolAdapter) this.adapter;
        int position = this.position;
        Intrinsics.checkNotNullParameter(toolAdapter, "this$0");
        ToolAdapter.ToolActionListener toolActionListener = toolAdapter.listener;
        if (toolActionListener != null) {
            toolActionListener.onToolItemClick(view, position);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mListener");
            throw null;
        }
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                onItemAdapterClick(view);
                return;
            default:
                onToolAdapterClick(view);
                return;
        }
    }
}
