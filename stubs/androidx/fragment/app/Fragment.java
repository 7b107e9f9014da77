// Stands in for androidx.fragment.app.Fragment (methods under their shrunk names).
package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    /** The manager this fragment was added through. */
    public y_2 s;
    q_2 host;
    /** The view put into the container (null until first added). */
    public View root;
    int containerId;
    boolean created;

    /** onCreate. */
    public void z(Bundle savedInstanceState) {
    }

    /** onCreateView. */
    public View c(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /** onViewCreated. */
    public void J(View view) {
    }

    /** onResume. */
    public void G() {
    }

    /** getActivity. */
    public q_2 m() {
        return host;
    }

    /** getContext. */
    public Context o() {
        return host;
    }

    /** requireContext. */
    public Context t() {
        if (host == null) throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        return host;
    }

    /** Builds the view put into the container; runs c then J. */
    protected View createView(ViewGroup container) {
        View v = c(LayoutInflater.from(host), container);
        if (v != null) J(v);
        return v;
    }
}
