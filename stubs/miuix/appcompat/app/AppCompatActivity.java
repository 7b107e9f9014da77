// Stands in for miuix.appcompat.app.AppCompatActivity: Back first ends an open action mode of a fragment.
package miuix.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    @Override
    public void onBackPressed() {
        for (androidx.fragment.app.Fragment f : getSupportFragmentManager().added) {
            if (f instanceof Fragment && ((Fragment) f).mDelegate.overlayLayout != null && ((Fragment) f).mDelegate.overlayLayout.mode != null) {
                ((Fragment) f).mDelegate.overlayLayout.mode.finish();
                return;
            }
        }
        super.onBackPressed();
    }
}
