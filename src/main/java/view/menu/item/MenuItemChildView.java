/*
 * Builds a menu item's icon-and-label content inside a given LinearLayout, which it lays out
 * vertically and centers horizontally. It inflates the child layout, finds the icon and text views
 * and applies the current configuration. It then adds touch feedback, dimming to 0.6 alpha when
 * pressed and back to 1.0 on release with no scaling, plus a hover effect. applyConfiguration can
 * be called again when the configuration changes.
 */
package view.menu.item;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.eldalin.R;

import miuix.animation.Folme;
import miuix.animation.IHoverStyle;
import miuix.animation.ITouchStyle;

import theme.ConfigUtils;

public final class MenuItemChildView {

    public LinearLayout layout;
    public ImageView icon;
    public TextView text;

    public MenuItemChildView(LinearLayout linearLayout) {
        this.layout = linearLayout;
        Context context = linearLayout.getContext();
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Inflating with the layout as root attaches the children to it, which the findViewById
        // calls below depend on.
        View.inflate(context, R.layout.miuix_appcompat_action_menu_item_child_layout, linearLayout);
        this.icon = (ImageView) linearLayout.findViewById(R.id.action_menu_item_child_icon);
        this.text = (TextView) linearLayout.findViewById(R.id.action_menu_item_child_text);
        // Keeps force dark from recoloring the icon.
        this.icon.setForceDarkAllowed(false);
        applyConfiguration(context.getResources().getConfiguration());
        Folme.useAt(linearLayout).touch().setScale(1.0f).setAlpha(0.6f, ITouchStyle.TouchType.DOWN)
                .setAlpha(1.0f, ITouchStyle.TouchType.UP).handleTouchOf(linearLayout);
        Folme.useAt(linearLayout).hover().setEffect(IHoverStyle.HoverEffect.FLOATED_WRAPPED).handleHoverOf(linearLayout);
    }

    public final void applyConfiguration(Configuration configuration) {
        // The label shows in portrait or on large screens and is hidden in landscape on smaller
        // screens.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT || ConfigUtils.isLargeScreen(this.text.getContext())) {
            this.text.setVisibility(View.VISIBLE);
        } else {
            this.text.setVisibility(View.GONE);
        }
        // The size is reapplied in pixels on every call, so it follows the dimension resource for
        // the current configuration.
        this.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.text.getContext().getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_small_text_size));
    }
}
