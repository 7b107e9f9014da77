// Stands in for miuix.appcompat.internal.view.menu.action.ActionMenuPresenter and its item-binder type.
package miuix.appcompat.internal.view.menu.action;

public class ActionMenuPresenter {
    public interface ItemBinder {
    }
}
