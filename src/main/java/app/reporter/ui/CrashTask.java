package app.reporter.ui;

import com.miui.eldalin.R;

import app.util.AppUtils;

/** Shows, on the UI thread, whether the shell command of a CrashReporter succeeded. */
public final class CrashTask implements Runnable {
    public final boolean succeeded;
    public final CrashReporter reporter;

    public CrashTask(boolean succeeded, CrashReporter reporter) {
        this.succeeded = succeeded;
        this.reporter = reporter;
    }

    @Override
    public final void run() {
        AppUtils.showToast(reporter.getHostActivity(), succeeded ? R.string.shell_success : R.string.shell_failed);
    }
}
