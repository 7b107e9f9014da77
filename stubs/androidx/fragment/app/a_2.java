// Stands in for androidx.fragment.app.BackStackRecord: a transaction of one manager, applied at once on commit.
package androidx.fragment.app;

public class a_2 extends f0_2 {
    public final y_2 q;

    public a_2(y_2 manager) {
        this.q = manager;
    }

    /** Adds an op for f in the given container (cmd 1 add, 2 replace). */
    public void d(int containerId, Fragment f, String tag, int cmd) {
        f.s = q;
        f.containerId = containerId;
        b(new f0_2.a_2(cmd, f));
    }

    /** Shows f in place of what the activity's fragment container holds. */
    public f0_2 e(Fragment f) {
        d(q.added.isEmpty() ? f.containerId : q.added.get(0).containerId, f, null, 2);
        return this;
    }

    /** remove. */
    public f0_2 m(Fragment f) {
        b(new f0_2.a_2(3, f));
        return this;
    }

    /** show. */
    public f0_2 n(Fragment f) {
        b(new f0_2.a_2(5, f));
        return this;
    }

    @Override
    public int g() {
        for (f0_2.a_2 op : ops) {
            switch (op.cmd) {
                case 1: q.add(op.f); break;
                case 2:
                    op.kept = q.added.contains(op.f);
                    for (Fragment old : q.added.toArray(new Fragment[0])) {
                        if (old != op.f && old.containerId == op.f.containerId) {
                            op.removed.add(old);
                            q.remove(old);
                        }
                    }
                    q.add(op.f);
                    break;
                case 3: q.remove(op.f); break;
                case 4: q.setHidden(op.f, true); break;
                case 5: q.setHidden(op.f, false); break;
            }
        }
        if (addToBackStack) q.backStack.add(this);
        return addToBackStack ? q.backStack.size() - 1 : -1;
    }

    /** Applies the inverse of each op, last first (Back). */
    void undo() {
        for (int i = ops.size() - 1; i >= 0; i--) {
            f0_2.a_2 op = ops.get(i);
            switch (op.cmd) {
                case 1: q.remove(op.f); break;
                case 2:
                    if (!op.kept) q.remove(op.f);
                    for (Fragment old : op.removed) q.add(old);
                    break;
                case 3: q.add(op.f); break;
                case 4: q.setHidden(op.f, false); break;
                case 5: q.setHidden(op.f, true); break;
            }
        }
    }
}
