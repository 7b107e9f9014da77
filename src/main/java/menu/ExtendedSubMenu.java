package menu;

/** A submenu of the support menu framework, shown through a SubMenuWrapper. */
public interface ExtendedSubMenu extends android.view.SubMenu {
}
