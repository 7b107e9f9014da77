// Stands in for androidx.fragment.app.FragmentTransaction: a list of operations on fragments.
package androidx.fragment.app;

import java.util.ArrayList;

public abstract class f0_2 {
    final ArrayList<a_2> ops = new ArrayList<>();
    boolean addToBackStack;

    /** One operation: cmd 1 add, 2 replace, 3 remove, 4 hide, 5 show. */
    public static final class a_2 {
        final int cmd;
        final Fragment f;
        /** Fragments a replace took out of the container (put back when undone). */
        final ArrayList<Fragment> removed = new ArrayList<>();
        /** f was already there when a replace ran (so undoing it leaves f). */
        boolean kept;

        public a_2(int cmd, Fragment f) {
            this.cmd = cmd;
            this.f = f;
        }
    }

    /** addOp. */
    public void b(a_2 op) {
        ops.add(op);
    }

    /** addToBackStack. */
    public f0_2 c() {
        addToBackStack = true;
        return this;
    }

    /** commit. */
    public abstract int g();
}
