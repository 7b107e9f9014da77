// Stands in for miuix.appcompat.app.Fragment: a fragment with its own action bar over its content.
package miuix.appcompat.app;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import miuix.appcompat.internal.app.widget.ActionBarOverlayLayout;

public class k_2 extends Fragment {
    /** The fragment delegate. */
    public final Delegate S = new Delegate();

    public static final class Delegate {
        /** Extra theme the fragment's views are inflated with (0: the activity's). */
        public int t;
        /** The fragment's own decor: action bar, action mode bar and content. */
        public ActionBarOverlayLayout s;
        Context themed;

        public MenuInflater k() {
            return new MenuInflater(themed);
        }
    }

    /** getActionBar: the fragment's own action bar, null before its view exists. */
    public a_2 S() {
        return S.s == null ? null : S.s.actionBar;
    }

    @Override
    protected View createView(ViewGroup container) {
        S.themed = S.t == 0 ? getActivity() : new ContextThemeWrapper(getActivity(), S.t);
        S.s = new ActionBarOverlayLayout(S.themed, getActivity());
        View v = onCreateView(LayoutInflater.from(S.themed), S.s.content);
        if (v != null) {
            S.s.content.addView(v);
            onViewCreated(v);
        }
        return S.s;
    }
}
