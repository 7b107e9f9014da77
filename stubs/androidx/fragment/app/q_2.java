// Stands in for androidx.fragment.app.FragmentActivity: owns one fragment manager, resumes its fragments, Back pops its stack.
package androidx.fragment.app;

import android.app.Activity;

public class q_2 extends Activity {
    private y_2 fragments;
    boolean resumed;

    /** getSupportFragmentManager: the same manager on every call. */
    public y_2 u() {
        if (fragments == null) fragments = new y_2(this);
        return fragments;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        for (Fragment f : u().added.toArray(new Fragment[0])) f.G();
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (!u().popBackStack()) super.onBackPressed();
    }
}
