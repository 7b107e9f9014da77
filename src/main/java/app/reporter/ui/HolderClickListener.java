/*
 * Forwards a tap on a row's checkbox to the adapter's ItemActionListener as a click on that row's
 * content view, so checkbox taps and row taps reach the same callback.
 */
package app.reporter.ui;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class HolderClickListener implements View.OnClickListener {
    public final ItemAdapter adapter;
    public final ItemAdapter.ItemViewHolder holder;
    /**
     * Captured at bind time. If rows move without being rebound, it can point at a different item.
     */
    public final int position;

    public HolderClickListener(ItemAdapter itemAdapter, ItemAdapter.ItemViewHolder itemViewHolder, int position) {
        this.adapter = itemAdapter;
        this.holder = itemViewHolder;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ItemAdapter itemAdapter = this.adapter;
        ItemAdapter.ItemViewHolder itemViewHolder = this.holder;
        int position = this.position;
        Intrinsics.checkNotNullParameter(itemAdapter, "this$0");
        Intrinsics.checkNotNullParameter(itemViewHolder, "$holder");
        ItemAdapter.ItemActionListener itemActionListener = itemAdapter.listener;
        if (itemActionListener != null) {
            itemActionListener.onItemClick(itemViewHolder.content, position);
        } else {
            // Throws when the adapter's listener was never set.
            Intrinsics.throwUninitializedPropertyAccessException("mListener");
            throw null;
        }
    }
}
