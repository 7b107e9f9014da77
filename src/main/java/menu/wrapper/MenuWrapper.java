/*
 * Maps extended menu items and sub-menus to wrapper objects, building each wrapper once and
 * caching it against the original object. Repeated lookups for the same item return the same
 * wrapper instance. Both caches are created lazily, only when the first extended input arrives.
 * Plain items and sub-menus pass through unchanged, and nothing here removes cached entries.
 */
package menu.wrapper;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.collection.SimpleArrayMap;

import menu.ExtendedMenuItem;
import menu.ExtendedSubMenu;

public abstract class MenuWrapper {
    public final Context context;

    /**
     * Stays null until the first ExtendedMenuItem is looked up; keys are the original items.
     */
    public SimpleArrayMap<ExtendedMenuItem, MenuItem> menuItemWrappers;

    public SimpleArrayMap<ExtendedSubMenu, SubMenu> subMenuWrappers;

    public MenuWrapper(Context context) {
        this.context = context;
    }

    /**
     * Calling this twice with the same ExtendedMenuItem returns the same MenuItemWrapper. A plain
     * MenuItem, or null, fails the instanceof test and is returned as given without creating the
     * cache.
     */
    public final MenuItem getMenuItemWrapper(MenuItem menuItem) {
        ExtendedMenuItem extendedItem;
        if (menuItem instanceof ExtendedMenuItem) {
            extendedItem = (ExtendedMenuItem) menuItem;
        } else {
            extendedItem = null;
        }
        if (extendedItem != null) {
            SimpleArrayMap<ExtendedMenuItem, MenuItem> wrappers = this.menuItemWrappers;
            if (wrappers == null) {
                wrappers = new SimpleArrayMap<>();
                this.menuItemWrappers = wrappers;
            }
            // menuItem and extendedItem are the same object here, so the lookup and the put below
            // use the same key.
            MenuItem orDefault = wrappers.getOrDefault(menuItem, null);
            if (orDefault == null) {
                orDefault = new MenuItemWrapper(this.context, extendedItem);
                wrappers.put(extendedItem, orDefault);
            }
            return orDefault;
        }
        return menuItem;
    }

    /**
     * Follows the same create-once, cache-by-original pattern as getMenuItemWrapper, with null or
     * plain sub-menus returned as given.
     */
    public final SubMenu getSubMenuWrapper(SubMenu subMenu) {
        ExtendedSubMenu extendedSubMenu;
        if (subMenu instanceof ExtendedSubMenu) {
            extendedSubMenu = (ExtendedSubMenu) subMenu;
        } else {
            extendedSubMenu = null;
        }
        if (extendedSubMenu != null) {
            SimpleArrayMap<ExtendedSubMenu, SubMenu> wrappers = this.subMenuWrappers;
            if (wrappers == null) {
                wrappers = new SimpleArrayMap<>();
                this.subMenuWrappers = wrappers;
            }
            SubMenu orDefault = wrappers.getOrDefault(subMenu, null);
            if (orDefault == null) {
                orDefault = new SubMenuWrapper(this.context, extendedSubMenu);
                wrappers.put(extendedSubMenu, orDefault);
            }
            return orDefault;
        }
        return subMenu;
    }
}
