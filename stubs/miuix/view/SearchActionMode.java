// Stands in for miuix.view.SearchActionMode and its callback type.
package miuix.view;

import android.view.ActionMode;

public interface SearchActionMode {
    interface Callback extends ActionMode.Callback {
    }
}
