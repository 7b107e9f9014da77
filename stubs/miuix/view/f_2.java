// Stands in for miuix.view.SearchActionMode and its callback type.
package miuix.view;

import android.view.ActionMode;

public interface f_2 {
    interface a_2 extends ActionMode.Callback {
    }
}
