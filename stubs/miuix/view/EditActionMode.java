// Stands in for miuix.view.EditActionMode: an action mode with title buttons.
package miuix.view;

public interface EditActionMode {
    /** which = android.R.id.button1/button2; an icon resource of 0 hides the button. */
    void setButton(int which, int iconRes);
}
