// Stands in for miuix.appcompat.app.AppCompatActivity: Back first ends an open action mode of a fragment.
package miuix.appcompat.app;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class i_2 extends FragmentActivity {
    @Override
    public void onBackPressed() {
        for (Fragment f : getSupportFragmentManager().added) {
            if (f instanceof k_2 && ((k_2) f).S.s != null && ((k_2) f).S.s.mode != null) {
                ((k_2) f).S.s.mode.finish();
                return;
            }
        }
        super.onBackPressed();
    }
}
