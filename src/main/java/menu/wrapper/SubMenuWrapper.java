/*
 * Adapts an ExtendedSubMenu to the platform SubMenu interface by forwarding each call to the
 * wrapped menu. Calls that hand back items or submenus pass the result through the base class
 * helpers getMenuItemWrapper and getSubMenuWrapper. Calls that return counts, flags or nothing
 * pass straight through. Header and icon setters return the wrapper for chaining.
 */
package menu.wrapper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import menu.ExtendedSubMenu;

/** Platform SubMenu view of an ExtendedSubMenu; the items it hands out are wrapped and cached. */
public class SubMenuWrapper extends MenuWrapper implements SubMenu {
    /**
     * All calls are forwarded to this menu, which is fixed at construction.
     */
    public final ExtendedSubMenu menu;

    public SubMenuWrapper(Context context, ExtendedSubMenu menu) {
        super(context);
        this.menu = menu;
    }

    /**
     * Header setters change the wrapped menu, then return this so further header calls chain on
     * the wrapper.
     */
    public SubMenu setHeaderTitle(int r) { menu.setHeaderTitle(r); return this; }
    public SubMenu setHeaderTitle(CharSequence t) { menu.setHeaderTitle(t); return this; }
    public SubMenu setHeaderIcon(int r) { menu.setHeaderIcon(r); return this; }
    public SubMenu setHeaderIcon(Drawable d) { menu.setHeaderIcon(d); return this; }
    public SubMenu setHeaderView(View v) { menu.setHeaderView(v); return this; }
    public void clearHeader() { menu.clearHeader(); }
    public SubMenu setIcon(int r) { menu.setIcon(r); return this; }
    public SubMenu setIcon(Drawable d) { menu.setIcon(d); return this; }
    /**
     * Without an index, getItem returns the item that represents this submenu, passed through the
     * same helper as any other item.
     */
    public MenuItem getItem() { return getMenuItemWrapper(menu.getItem()); }
    /**
     * Every add overload routes the new item through getMenuItemWrapper, so callers receive what
     * that helper returns.
     */
    public MenuItem add(CharSequence t) { return getMenuItemWrapper(menu.add(t)); }
    public MenuItem add(int t) { return getMenuItemWrapper(menu.add(t)); }
    public MenuItem add(int g, int i, int o, CharSequence t) { return getMenuItemWrapper(menu.add(g, i, o, t)); }
    public MenuItem add(int g, int i, int o, int t) { return getMenuItemWrapper(menu.add(g, i, o, t)); }
    /**
     * Each nested submenu is passed through getSubMenuWrapper before it is returned.
     */
    public SubMenu addSubMenu(CharSequence t) { return getSubMenuWrapper(menu.addSubMenu(t)); }
    public SubMenu addSubMenu(int t) { return getSubMenuWrapper(menu.addSubMenu(t)); }
    public SubMenu addSubMenu(int g, int i, int o, CharSequence t) { return getSubMenuWrapper(menu.addSubMenu(g, i, o, t)); }
    public SubMenu addSubMenu(int g, int i, int o, int t) { return getSubMenuWrapper(menu.addSubMenu(g, i, o, t)); }
    /**
     * The out array goes to the wrapped menu as given; this method does not wrap the items placed
     * in it.
     */
    public int addIntentOptions(int g, int i, int o, ComponentName c, Intent[] s, Intent in, int f, MenuItem[] out) { return menu.addIntentOptions(g, i, o, c, s, in, f, out); }
    public void removeItem(int id) { menu.removeItem(id); }
    public void removeGroup(int g) { menu.removeGroup(g); }
    /**
     * clear, removeItem and removeGroup act only on the wrapped menu; objects handed out earlier
     * are not touched here.
     */
    public void clear() { menu.clear(); }
    public void setGroupCheckable(int g, boolean c, boolean e) { menu.setGroupCheckable(g, c, e); }
    public void setGroupVisible(int g, boolean v) { menu.setGroupVisible(g, v); }
    public void setGroupEnabled(int g, boolean e) { menu.setGroupEnabled(g, e); }
    public boolean hasVisibleItems() { return menu.hasVisibleItems(); }
    public MenuItem findItem(int id) { return getMenuItemWrapper(menu.findItem(id)); }
    public int size() { return menu.size(); }
    /**
     * Indexed access goes through the item helper, like findItem above.
     */
    public MenuItem getItem(int i) { return getMenuItemWrapper(menu.getItem(i)); }
    public void close() { menu.close(); }
    /**
     * Shortcut handling and identifier actions return the wrapped menu's own result unchanged.
     */
    public boolean performShortcut(int k, KeyEvent e, int f) { return menu.performShortcut(k, e, f); }
    public boolean isShortcutKey(int k, KeyEvent e) { return menu.isShortcutKey(k, e); }
    public boolean performIdentifierAction(int id, int f) { return menu.performIdentifierAction(id, f); }
    public void setQwertyMode(boolean q) { menu.setQwertyMode(q); }
}
