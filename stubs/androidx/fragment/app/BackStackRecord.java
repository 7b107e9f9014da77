// Stands in for androidx.fragment.app.BackStackRecord: a transaction of one manager, applied at once on commit.
package androidx.fragment.app;

public class BackStackRecord extends FragmentTransaction {
    public final FragmentManager mManager;

    public BackStackRecord(FragmentManager manager) {
        this.mManager = manager;
    }

    /** Adds an op for f in the given container (cmd 1 add, 2 replace). */
    public void doAddOp(int containerId, Fragment f, String tag, int cmd) {
        f.mFragmentManager = mManager;
        f.containerId = containerId;
        addOp(new FragmentTransaction.Op(cmd, f));
    }

    /** Shows f in place of what the activity's fragment container holds. */
    public FragmentTransaction replace(Fragment f) {
        // AndroidX's replace takes a container id. Here the container is that of the first added
        // fragment, or f's own when no fragment is added.
        doAddOp(mManager.added.isEmpty() ? f.containerId : mManager.added.get(0).containerId, f, null, 2);
        return this;
    }

    public FragmentTransaction remove(Fragment f) {
        addOp(new FragmentTransaction.Op(3, f));
        return this;
    }

    public FragmentTransaction show(Fragment f) {
        addOp(new FragmentTransaction.Op(5, f));
        return this;
    }

    @Override
    public int commit() {
        for (FragmentTransaction.Op op : ops) {
            switch (op.cmd) {
                case 1: mManager.add(op.f); break;
                case 2:
                    op.kept = mManager.added.contains(op.f);
                    for (Fragment old : mManager.added.toArray(new Fragment[0])) {
                        if (old != op.f && old.containerId == op.f.containerId) {
                            op.removed.add(old);
                            mManager.remove(old);
                        }
                    }
                    mManager.add(op.f);
                    break;
                case 3: mManager.remove(op.f); break;
                case 4: mManager.setHidden(op.f, true); break;
                case 5: mManager.setHidden(op.f, false); break;
            }
        }
        if (addToBackStack) mManager.backStack.add(this);
        return addToBackStack ? mManager.backStack.size() - 1 : -1;
    }

    /** Applies the inverse of each op, last first (Back). */
    void undo() {
        for (int i = ops.size() - 1; i >= 0; i--) {
            FragmentTransaction.Op op = ops.get(i);
            switch (op.cmd) {
                case 1: mManager.remove(op.f); break;
                case 2:
                    if (!op.kept) mManager.remove(op.f);
                    for (Fragment old : op.removed) mManager.add(old);
                    break;
                case 3: mManager.add(op.f); break;
                case 4: mManager.setHidden(op.f, false); break;
                case 5: mManager.setHidden(op.f, true); break;
            }
        }
    }
}
