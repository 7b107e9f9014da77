// Stands in for miuix's action bar menu item holder: an item's view and the context its theme comes from.
package miuix.appcompat.internal.view.menu.action;

import android.content.Context;
import android.view.View;

public class MenuItemHolder {
    public final View view;
    public final Context context;

    public MenuItemHolder(View view, Context context) {
        this.view = view;
        this.context = context;
    }
}
