// Stands in for androidx.fragment.app.FragmentManager: added fragments and the back stack.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {
    final FragmentActivity host;
    /** Added fragments, in the order they were added. */
    public final ArrayList<Fragment> added = new ArrayList<>();
    /** Committed transactions that asked for the back stack. */
    public final ArrayList<BackStackRecord> backStack = new ArrayList<>();

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    /** Undoes the last back-stack transaction; false if there is none. */
    public boolean popBackStack() {
        if (backStack.isEmpty()) return false;
        backStack.remove(backStack.size() - 1).undo();
        return true;
    }

    /** Puts f into its container (f.containerId, set when its op was added). */
    void add(Fragment f) {
        if (added.contains(f)) return;
        ViewGroup container = host.findViewById(f.containerId);
        if (container == null) throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.containerId) + " for fragment " + f);
        f.host = host;
        added.add(f);
        if (!f.created) {
            f.created = true;
            f.onCreate(null);
        }
        // Reuses the earlier view. AndroidX calls onCreateView again after a removed fragment's
        // view has been destroyed.
        if (f.root == null) f.root = f.createView(container);
        if (f.root != null) {
            if (f.root.getParent() != null) ((ViewGroup) f.root.getParent()).removeView(f.root);
            f.root.setVisibility(View.VISIBLE);
            container.addView(f.root);
        }
        if (host.resumed) f.onResume();
    }

    void remove(Fragment f) {
        added.remove(f);
        if (f.root != null && f.root.getParent() != null) ((ViewGroup) f.root.getParent()).removeView(f.root);
    }

    void setHidden(Fragment f, boolean hidden) {
        if (f.root != null) f.root.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
}
