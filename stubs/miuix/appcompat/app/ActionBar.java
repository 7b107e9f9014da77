// Stands in for miuix.appcompat.app.ActionBar: display options (4 = home as up).
package miuix.appcompat.app;

public abstract class ActionBar {
    int options;

    public int getDisplayOptions() {
        return options;
    }

    /** Sets the display options to the second argument (callers pass the current value with their bit ORed in). */
    public void setDisplayOptions(int unused, int options) {
        this.options = options;
        onOptionsChanged();
    }

    protected abstract void onOptionsChanged();

    // c, d, e, f: calls whose meaning the callers do not show; nothing to do here.
    public void c() {
    }

    public void d() {
    }

    public void e(boolean b) {
    }

    public void f() {
    }
}
