/*
 * Holds an action menu item view as the presenter's item binder, adding no behaviour beyond
 * keeping that reference.
 */
package view.menu.item;

public final class ActionItemBinder implements miuix.appcompat.internal.view.menu.action.ActionMenuPresenter.ItemBinder {
    public final miuix.appcompat.internal.view.menu.action.ActionMenuItemView actionItem;

    public ActionItemBinder(miuix.appcompat.internal.view.menu.action.ActionMenuItemView actionItem) {
        this.actionItem = actionItem;
    }
}
