/*
 * Caches the title text and row container of one tools list row, found by id under the inflated
 * root when the binding is constructed.
 */
package databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.miui.eldalin.R;

/** Binding of layout fragment_tool_item (one tools row); the root is item_content. */
public class FragmentToolItemBinding extends ViewDataBinding {
    public final TextView toolTitle;
    public final RelativeLayout itemContent;

    public FragmentToolItemBinding(DataBindingComponent component, View root) {
        super(component, root);
        toolTitle = root.findViewById(R.id.tool_title);
        // findViewById also matches root itself, so this can be the root view.
        itemContent = root.findViewById(R.id.item_content);
    }
}
