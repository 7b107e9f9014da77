// Stands in for androidx.fragment.app.FragmentActivity: owns one fragment manager, resumes its fragments, Back pops its stack.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private FragmentManager fragments;
    boolean resumed;

    /** The same manager on every call. */
    public FragmentManager getSupportFragmentManager() {
        if (fragments == null) fragments = new FragmentManager(this);
        return fragments;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        for (Fragment f : getSupportFragmentManager().added.toArray(new Fragment[0])) f.onResume();
    }

    @Override
    protected void onPause() {
        // AndroidX also pauses the added fragments; this stub does not.
        resumed = false;
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (!getSupportFragmentManager().popBackStack()) super.onBackPressed();
    }
}
