// Stands in for androidx.fragment.app.FragmentTransaction: a list of operations on fragments.
package androidx.fragment.app;

import java.util.ArrayList;

public abstract class FragmentTransaction {
    final ArrayList<Op> ops = new ArrayList<>();
    boolean addToBackStack;

    /** One operation: cmd 1 add, 2 replace, 3 remove, 4 hide, 5 show. */
    public static final class Op {
        final int cmd;
        final Fragment f;
        /** Fragments a replace took out of the container (put back when undone). */
        final ArrayList<Fragment> removed = new ArrayList<>();
        /** f was already there when a replace ran (so undoing it leaves f). */
        boolean kept;

        public Op(int cmd, Fragment f) {
            this.cmd = cmd;
            this.f = f;
        }
    }

    public void addOp(Op op) {
        ops.add(op);
    }

    /**
     * AndroidX's addToBackStack takes a name argument.
     */
    public FragmentTransaction addToBackStack() {
        addToBackStack = true;
        return this;
    }

    public abstract int commit();
}
