// Stands in for miuix.appcompat.app.Fragment: a fragment with its own action bar over its content.
package miuix.appcompat.app;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import miuix.appcompat.internal.app.widget.ActionBarOverlayLayout;

public class Fragment extends androidx.fragment.app.Fragment {
    /** The fragment delegate. */
    public final Delegate mDelegate = new Delegate();

    public static final class Delegate {
        /** Extra theme the fragment's views are inflated with (0: the activity's). */
        public int extraThemeRes;
        /** The fragment's own decor: action bar, action mode bar and content. */
        public ActionBarOverlayLayout overlayLayout;
        Context themed;

        public MenuInflater getMenuInflater() {
            return new MenuInflater(themed);
        }
    }

    /** The fragment's own action bar, null before its view exists. */
    public ActionBar getActionBar() {
        return mDelegate.overlayLayout == null ? null : mDelegate.overlayLayout.actionBar;
    }

    @Override
    protected View createView(ViewGroup container) {
        mDelegate.themed = mDelegate.extraThemeRes == 0 ? getActivity() : new ContextThemeWrapper(getActivity(), mDelegate.extraThemeRes);
        mDelegate.overlayLayout = new ActionBarOverlayLayout(mDelegate.themed, getActivity());
        View v = onCreateView(LayoutInflater.from(mDelegate.themed), mDelegate.overlayLayout.content);
        if (v != null) {
            mDelegate.overlayLayout.content.addView(v);
            onViewCreated(v);
        }
        return mDelegate.overlayLayout;
    }
}
