// Stands in for miuix.appcompat.app.AppCompatDelegate's static search-mode preparation (nothing to prepare here).
package miuix.appcompat.app;

import miuix.appcompat.internal.app.widget.ActionBarOverlayLayout;

public final class c {
    public static void g(ActionBarOverlayLayout overlay) {
    }
}
