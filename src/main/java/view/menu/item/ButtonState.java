/*
 * The tests show ActionBarContextView's setButton with a drawable resetting value to null.
 */
package view.menu.item;

/** State of one action mode title button: its id and its title text (null: icon only). */
public final class ButtonState {
    public final int id;
    public CharSequence value;

    public ButtonState(int id) {
        this.id = id;
    }
}
