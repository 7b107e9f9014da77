// Stands in for miuix.appcompat.internal.view.menu.action.ActionMenuItemView (held, never called).
package miuix.appcompat.internal.view.menu.action;

public class ActionMenuItemView {
}
