// Stands in for miuix.appcompat.internal.app.widget.ActionBarImpl: the fragment's action bar.
package miuix.appcompat.internal.app.widget;

import android.content.Context;

import miuix.appcompat.app.ActionBar;

public class ActionBarImpl extends ActionBar {
    public final ActionBarView mActionView;
    public final Context mContext;

    ActionBarImpl(Context context, ActionBarView view) {
        this.mContext = context;
        this.mActionView = view;
    }

    @Override
    protected void onOptionsChanged() {
        mActionView.setUpVisible((getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }
}
