/*
 * Lists DumpMenu entries in a RecyclerView, one row per menu item showing only its label. Each
 * bind attaches a click listener and a long-click listener of kind 1 that capture the row position
 * and call the adapter's ToolActionListener. That listener must be set before the first bind, or
 * binding throws. Unlike ItemAdapter, there is no selection mode or checkbox.
 */
package app.reporter.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.eldalin.R;

import java.util.ArrayList;
import java.util.List;

import databinding.FragmentToolItemBinding;
import kotlin.jvm.internal.Intrinsics;
import miuix.animation.Folme;
import eldalin.DumpMenu;

public final class ToolAdapter extends RecyclerView.Adapter {
    /**
     * This is the constructor's list itself, assigned rather than copied.
     */
    public final List<DumpMenu.MenuItem> items;
    public ToolActionListener listener = null;

    public interface ToolActionListener {
        void onToolItemClick(View view, int position);

        void onToolItemLongClick(int position);
    }

    public final class ToolViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout content;
        public final TextView title;

        public ToolViewHolder(FragmentToolItemBinding fragmentToolItemBinding) {
            super(fragmentToolItemBinding.mRoot);
            TextView textView = fragmentToolItemBinding.toolTitle;
            Intrinsics.checkNotNullExpressionValue(textView, "binding.toolTitle");
            this.title = textView;
            RelativeLayout relativeLayout = fragmentToolItemBinding.itemContent;
            Intrinsics.checkNotNullExpressionValue(relativeLayout, "binding.itemContent");
            this.content = relativeLayout;
        }
    }

    /**
     * The context argument is not stored.
     */
    public ToolAdapter(ArrayList values, android.content.Context host) {
        this.items = values;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ToolViewHolder toolViewHolder = (ToolViewHolder) viewHolder;
        DumpMenu.MenuItem menuItem = this.items.get(position);
        toolViewHolder.title.setText(menuItem.label);
        // The label is written before this check, so an unset listener aborts the bind with the
        // title set but no handlers attached.
        if (this.listener != null) {
            // Kind 1 routes both listeners to this adapter's ToolActionListener rather than to
            // ItemAdapter.
            toolViewHolder.content.setOnClickListener(new ItemClickListener(this, position, 1));
            toolViewHolder.content.setOnLongClickListener(new ItemLongClickListener(this, position, 1));
            Folme.useAt(toolViewHolder.content).touch().handleTouchOf(toolViewHolder.content);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mListener");
        throw null;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "parent");
        FragmentToolItemBinding inflate = (FragmentToolItemBinding) ViewDataBinding.inflateInternal(LayoutInflater.from(recyclerView.getContext()), R.layout.fragment_tool_item, recyclerView);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(LayoutInflater.f\u2026.context), parent, false)");
        return new ToolViewHolder(inflate);
    }
}
