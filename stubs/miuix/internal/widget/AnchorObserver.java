// Stands in for miuix's list-popup anchor observer: when the anchor lays out again, the popup is placed at it again.
package miuix.internal.widget;

import android.view.View;

public class AnchorObserver implements View.OnLayoutChangeListener {
    public final AnchorPopup owner;

    public AnchorObserver(AnchorPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
        if (owner.isShowing()) new eldalin.UiTask(4, this, v).run();
    }
}
