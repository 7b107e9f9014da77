/*
 * Shows report DataItems in a RecyclerView, one row per item with its name, a type label, its
 * formatted creation time and an icon chosen by type. Each bind attaches fresh click, long-click
 * and checkbox listeners that capture the row position and call back into the adapter's
 * ItemActionListener. The host must set that listener before the first bind. The selectionMode
 * flag, read during binding, swaps the more icon for a checkbox showing the item's checked state,
 * and a change only appears on rows that are bound again.
 */
package app.reporter.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.eldalin.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import databinding.FragmentItemBinding;
import kotlin.jvm.internal.Intrinsics;
import miuix.animation.Folme;
import eldalin.ReportManager;
import mapping.UnboxedEnum;

public final class ItemAdapter extends RecyclerView.Adapter {
    /**
     * Holds the list passed to the constructor itself, so changes made through either reference
     * are seen here, and the RecyclerView still needs a notify call to redraw.
     */
    public final List<ReportManager.DataItem> items;
    /**
     * The pattern gives a four-digit year, month and day, then a 24-hour time to the second.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public boolean selectionMode = false;
    /**
     * Null until the host assigns it; onBindViewHolder throws while it is still null.
     */
    public ItemActionListener listener = null;

    public interface ItemActionListener {
        void onItemClick(View view, int position);

        void onItemLongClick(int position);
    }

    /**
     * Caches the row's views from the data binding so each bind reuses them instead of looking
     * them up again.
     */
    public final class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView createTime;
        public final ImageView icon;
        public final RelativeLayout content;
        public ImageView moreIcon;
        public ImageView newIcon;
        public CheckBox checkbox;
        public final TextView title;
        public final TextView type;

        public ItemViewHolder(FragmentItemBinding fragmentItemBinding) {
            super(fragmentItemBinding.mRoot);
            TextView itemName = fragmentItemBinding.itemName;
            Intrinsics.checkNotNullExpressionValue(itemName, "binding.itemName");
            this.title = itemName;
            TextView itemType = fragmentItemBinding.itemType;
            Intrinsics.checkNotNullExpressionValue(itemType, "binding.itemType");
            this.type = itemType;
            TextView itemCreateTime = fragmentItemBinding.itemCreateTime;
            Intrinsics.checkNotNullExpressionValue(itemCreateTime, "binding.itemCreateTime");
            this.createTime = itemCreateTime;
            ImageView itemIcon = fragmentItemBinding.itemIcon;
            Intrinsics.checkNotNullExpressionValue(itemIcon, "binding.itemIcon");
            this.icon = itemIcon;
            ImageView itemNewIcon = fragmentItemBinding.itemNewIcon;
            Intrinsics.checkNotNullExpressionValue(itemNewIcon, "binding.itemNewIcon");
            this.newIcon = itemNewIcon;
            ImageView itemMoreIcon = fragmentItemBinding.itemMoreIcon;
            Intrinsics.checkNotNullExpressionValue(itemMoreIcon, "binding.itemMoreIcon");
            this.moreIcon = itemMoreIcon;
            CheckBox itemCheckbox = fragmentItemBinding.itemCheckbox;
            Intrinsics.checkNotNullExpressionValue(itemCheckbox, "binding.itemCheckbox");
            this.checkbox = itemCheckbox;
            RelativeLayout itemContent = fragmentItemBinding.itemContent;
            Intrinsics.checkNotNullExpressionValue(itemContent, "binding.itemContent");
            this.content = itemContent;
        }
    }

    /**
     * The context argument is not kept.
     */
    public ItemAdapter(ArrayList values, android.content.Context host) {
        this.items = values;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        ReportManager.DataItem dataItem = this.items.get(position);
        itemViewHolder.title.setText(dataItem.name);
        itemViewHolder.type.setText(UnboxedEnum.reportTypeName(dataItem.type));
        // time is boxed to a Long, which SimpleDateFormat.format accepts as a Number of
        // milliseconds since the epoch.
        itemViewHolder.createTime.setText(this.dateFormat.format(Long.valueOf(dataItem.time)));
        itemViewHolder.title.getPaint().setFakeBoldText(true);
        // Type 1 gets the capture icon; every other type value, unknown ones included, gets the
        // video icon.
        if (dataItem.type == 1) {
            itemViewHolder.icon.setImageResource(R.drawable.operation_capture_press);
        } else {
            itemViewHolder.icon.setImageResource(R.drawable.operation_video_press);
        }
        // A recycled holder may come from row 0, so the other rows hide the icon again.
        itemViewHolder.newIcon.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // Listeners are replaced on every bind so the captured position matches the row currently
        // shown.
        if (this.listener != null) {
            itemViewHolder.content.setOnClickListener(new ItemClickListener(this, position, 0));
            itemViewHolder.content.setOnLongClickListener(new ItemLongClickListener(this, position, 0));
            itemViewHolder.checkbox.setOnClickListener(new HolderClickListener(this, itemViewHolder, position));
            // Selection mode shows the checkbox, reflecting dataItem.checked, and hides the more
            // icon. Normal mode does the reverse.
            if (this.selectionMode) {
                itemViewHolder.checkbox.setChecked(dataItem.checked);
                itemViewHolder.checkbox.setVisibility(View.VISIBLE);
                itemViewHolder.moreIcon.setVisibility(View.GONE);
            } else {
                itemViewHolder.checkbox.setVisibility(View.GONE);
                itemViewHolder.moreIcon.setVisibility(View.VISIBLE);
            }
            // Adds Folme touch feedback to the row content.
            Folme.useAt(itemViewHolder.content).touch().handleTouchOf(itemViewHolder.content);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mListener");
        throw null;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "parent");
        FragmentItemBinding inflate = (FragmentItemBinding) ViewDataBinding.inflateInternal(LayoutInflater.from(recyclerView.getContext()), R.layout.fragment_item, recyclerView);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(\n               \u2026      false\n            )");
        return new ItemViewHolder(inflate);
    }
}
