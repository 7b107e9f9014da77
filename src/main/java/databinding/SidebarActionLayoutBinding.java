/*
 * Keeps the floating ball image and its indicator image from the inflated sidebar action layout,
 * each looked up by id once at construction.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.miui.eldalin.R;

/** Binding of layout/sidebar_action_layout: the floating ball and its recording indicator. */
public class SidebarActionLayoutBinding extends ViewDataBinding {
    public final ImageView floatView;
    public final ImageView indicator;

    public SidebarActionLayoutBinding(DataBindingComponent component, View root) {
        super(component, root);
        floatView = root.findViewById(R.id.float_view);
        // Looked up under the same root as the ball; stays null if the layout has no view with
        // this id.
        indicator = root.findViewById(R.id.indicator);
    }
}
