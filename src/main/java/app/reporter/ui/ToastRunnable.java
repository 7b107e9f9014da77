/*
 * Shows a short toast on the commit activity for CommitRunnable's Bugreport path: kind 0 after a
 * single item, any other kind after a list. Both kinds show the same tip string.
 */
package app.reporter.ui;

import android.widget.Toast;

import com.miui.eldalin.R;
import com.miui.eldalin.ui.CommitActivity;

public final class ToastRunnable implements Runnable {
    public final int kind;
    public final CommitActivity activity;

    public ToastRunnable(CommitActivity commitActivity, int kind) {
        this.kind = kind;
        this.activity = commitActivity;
    }

    public final void showSingleCommitTips() {
        CommitActivity commitActivity = this.activity;
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(commitActivity, commitActivity.getString(R.string.jump_284_log_tips), 0).show();
    }

    public final void showMultiCommitTips() {
        CommitActivity commitActivity = this.activity;
        Toast.makeText(commitActivity, commitActivity.getString(R.string.jump_284_log_tips), 0).show();
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                showSingleCommitTips();
                return;
            default:
                showMultiCommitTips();
                return;
        }
    }
}
