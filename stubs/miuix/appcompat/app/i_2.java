// Stands in for miuix.appcompat.app.AppCompatActivity: Back first ends an open action mode of a fragment.
package miuix.appcompat.app;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.q_2;

public class i_2 extends q_2 {
    @Override
    public void onBackPressed() {
        for (Fragment f : u().added) {
            if (f instanceof k_2 && ((k_2) f).S.s != null && ((k_2) f).S.s.mode != null) {
                ((k_2) f).S.s.mode.finish();
                return;
            }
        }
        super.onBackPressed();
    }
}
