/*
 * Adapts a search action mode to the SearchActionModeView in the inherited viewRef, reading and
 * replacing its custom view directly on that view with no local copy.
 */
package app.actionmode;

import android.content.Context;
import android.view.ActionMode;
import android.view.View;

import miuix.appcompat.internal.app.widget.SearchActionModeView;
import miuix.view.SearchActionMode;

public final class SearchActionModeImpl extends ActionModeWrapper implements SearchActionMode {
    public SearchActionModeImpl(Context context, ActionMode.Callback callback) {
        super(context, callback);
    }

    @Override
    public final View getCustomView() {
        return ((SearchActionModeView) this.viewRef.get()).getCustomView();
    }

    @Override
    public final void setCustomView(View view) {
        ((SearchActionModeView) this.viewRef.get()).setCustomView(view);
    }
}
