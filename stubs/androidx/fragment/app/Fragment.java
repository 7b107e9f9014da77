// Stands in for androidx.fragment.app.Fragment (the members the app calls).
package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    /** The manager this fragment was added through. */
    public FragmentManager mFragmentManager;
    FragmentActivity host;
    /** The view put into the container (null until first added). */
    public View root;
    int containerId;
    boolean created;

    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * AndroidX's onCreateView also takes a saved-state Bundle.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /**
     * AndroidX's onViewCreated also takes a saved-state Bundle.
     */
    public void onViewCreated(View view) {
    }

    public void onResume() {
    }

    public FragmentActivity getActivity() {
        return host;
    }

    public Context getContext() {
        return host;
    }

    public Context requireContext() {
        if (host == null) throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        return host;
    }

    /** Builds the view put into the container; runs onCreateView then onViewCreated. */
    protected View createView(ViewGroup container) {
        View v = onCreateView(LayoutInflater.from(host), container);
        if (v != null) onViewCreated(v);
        return v;
    }
}
