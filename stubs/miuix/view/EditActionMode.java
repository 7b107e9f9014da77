// Stands in for miuix.view.EditActionMode: an action mode with title buttons.
package miuix.view;

public interface EditActionMode {
    /** setButton(which = android.R.id.button1/button2, icon resource; 0 hides it). */
    void a(int which, int iconRes);
}
