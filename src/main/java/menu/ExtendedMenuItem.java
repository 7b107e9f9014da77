package menu;

/** A menu item of the support menu framework, shown through a MenuItemWrapper. */
public interface ExtendedMenuItem extends android.view.MenuItem {
}
