// Stands in for miuix.appcompat.internal.app.widget.ActionBarImpl: the fragment's action bar.
package miuix.appcompat.internal.app.widget;

import android.content.Context;

import miuix.appcompat.app.a_2;

public class c extends a_2 {
    public final ActionBarView f;
    public final Context b;

    c(Context context, ActionBarView view) {
        this.b = context;
        this.f = view;
    }

    @Override
    protected void onOptionsChanged() {
        f.setUpVisible((i() & 4) != 0);
    }
}
