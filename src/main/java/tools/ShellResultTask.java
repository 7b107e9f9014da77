/*
 * run calls shell.getHostActivity() only when it executes, so whatever activity the fragment holds
 * at that moment shows the shell_success or shell_failed toast.
 */
package tools;

import com.miui.eldalin.R;

import app.util.AppUtils;

/** Shows, on the UI thread, whether the shell command of a ShellFragment succeeded. */
public final class ShellResultTask implements Runnable {
    public final boolean succeeded;
    public final ShellFragment shell;

    public ShellResultTask(boolean succeeded, ShellFragment shell) {
        this.succeeded = succeeded;
        this.shell = shell;
    }

    @Override
    public final void run() {
        AppUtils.showToast(shell.getHostActivity(), succeeded ? R.string.shell_success : R.string.shell_failed);
    }
}
