/*
 * Holds direct references to the views of one report list row, each looked up by id once when the
 * binding is built. Adapters can then fill in the name, type, creation time, icons and checkbox
 * without searching the tree again.
 */
package databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.miui.eldalin.R;

/** Binding of layout fragment_item (one report row); the root is item_content. */
public class FragmentItemBinding extends ViewDataBinding {
    public final TextView itemName;
    public final TextView itemType;
    public final TextView itemCreateTime;
    public final ImageView itemIcon;
    public final ImageView itemNewIcon;
    public final ImageView itemMoreIcon;
    public final CheckBox itemCheckbox;
    public final RelativeLayout itemContent;

    /**
     * Each lookup searches the subtree under root, including root itself. If the inflated layout
     * lacks an id, that field stays null, and a later use of it throws.
     */
    public FragmentItemBinding(DataBindingComponent component, View root) {
        super(component, root);
        itemName = root.findViewById(R.id.item_name);
        itemType = root.findViewById(R.id.item_type);
        itemCreateTime = root.findViewById(R.id.item_create_time);
        itemIcon = root.findViewById(R.id.item_icon);
        itemNewIcon = root.findViewById(R.id.item_new_icon);
        itemMoreIcon = root.findViewById(R.id.item_more_icon);
        itemCheckbox = root.findViewById(R.id.item_checkbox);
        itemContent = root.findViewById(R.id.item_content);
    }
}
