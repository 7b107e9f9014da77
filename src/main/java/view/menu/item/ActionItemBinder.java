package view.menu.item;

public final class ActionItemBinder implements miuix.appcompat.internal.view.menu.action.c.a_2 {
    public final miuix.appcompat.internal.view.menu.action.a_2 actionItem;

    /**
     * Keeps the action item it was created for, fixed at construction.
     */
    public ActionItemBinder(miuix.appcompat.internal.view.menu.action.a_2 actionItem) {
        this.actionItem = actionItem;
    }
}
