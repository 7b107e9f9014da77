/*
 * Gives typed access to the sidebar operation menu: the root frame, the panel holding the items,
 * and six menu item views found by id. The ordinal field names map to fixed ids in this order:
 * screen capture, video record, history, tool, exit and hide.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.miui.eldalin.R;
import com.miui.eldalin.ui.widget.MenuItemView;

/** Binding of layout/sidebar_operation_layout: the full-screen root, its menu panel and six items. */
public class SidebarOperationLayoutBinding extends ViewDataBinding {
    public final FrameLayout rootLayout;
    public final LinearLayout menuPanel;
    public final MenuItemView firstMenuItem;
    public final MenuItemView secondMenuItem;
    public final MenuItemView thirdMenuItem;
    public final MenuItemView fourthMenuItem;
    public final MenuItemView fifthMenuItem;
    public final MenuItemView sixthMenuItem;

    public SidebarOperationLayoutBinding(DataBindingComponent component, View root) {
        super(component, root);
        // The root is cast instead of looked up. If the layout's root is not a FrameLayout,
        // construction fails here with ClassCastException.
        rootLayout = (FrameLayout) root;
        menuPanel = root.findViewById(R.id.menu_panel);
        firstMenuItem = root.findViewById(R.id.main_menu_screenCapture);
        secondMenuItem = root.findViewById(R.id.main_menu_videoRecord);
        thirdMenuItem = root.findViewById(R.id.main_menu_history);
        fourthMenuItem = root.findViewById(R.id.main_menu_tool);
        fifthMenuItem = root.findViewById(R.id.main_menu_exit);
        sixthMenuItem = root.findViewById(R.id.main_menu_hide);
    }
}
