/*
 * Runnable that carries one of several small jobs, chosen by kind, with target and arg supplying
 * the objects that job needs. Kinds 0 to 3 are handled in the switch, and any other kind reaches
 * the popup update that follows it. Kind 0 hands a file name to a presenter's controller, 1
 * rescans reports and posts a follow-up task, 2 runs a shell command through su, and 3 sets an
 * up-button icon and description. The casts fix what target and arg must be for each kind, and a
 * mismatch throws ClassCastException when the task runs.
 */
package eldalin;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.miui.eldalin.R;
import com.miui.eldalin.ui.CommitActivity;
import com.miui.eldalin.ui.ItemFragment;

import tools.ShellFragment;
import tools.ShellResultTask;

import kotlin.jvm.internal.Intrinsics;

import theme.ThemeUtils;

import miuix.internal.widget.AnchorObserver;

import java.io.DataOutputStream;
import java.lang.ref.WeakReference;

// Namespace: eldalin
public final class UiTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public UiTask(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        // Starts as true; only kind 2 ever sets it to false.
        boolean succeeded = true;
        switch (this.kind) {
            case 0: {
                EldaLinPresenter presenter = (EldaLinPresenter) this.target;
                String argString = (String) this.arg;
                // These checks throw before any work starts if a null presenter or file name was
                // passed in.
                Intrinsics.checkNotNullParameter(presenter, "this$0");
                Intrinsics.checkNotNullParameter(argString, "$fileName");
                presenter.controller.accept(argString);
                return;
            }
            case 1: {
                CommitActivity activity = (CommitActivity) this.target;
                ItemFragment fragment = (ItemFragment) this.arg;
                WeakReference<CommitActivity> weakRef = CommitActivity.activityRef;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(fragment, "$fragment");
                // The rescan runs on whatever thread runs this task, and the follow-up task is
                // posted to the activity's handler only after the scan has finished, so it sees
                // the new list.
                ReportManager.Provider.getInstance().scan(activity);
                activity.handler.post(new eldalin.action.UiTask(1, fragment));
                return;
            }
            // Runs arg through a su shell. A nonzero exit code or any exception counts as failure.
            // The result reaches the UI thread only while the shell screen still has an activity.
            case 2: {
                ShellFragment shell = (ShellFragment) this.target;
                String commandString = (String) this.arg;
                int flag = ShellFragment.FLAG;
                Intrinsics.checkNotNullParameter(shell, "this$0");
                Process process = null;
                try {
                    process = Runtime.getRuntime().exec("su");
                    DataOutputStream stream = new DataOutputStream(process.getOutputStream());
                    // exit is written after the command so the shell ends and waitFor can return;
                    // flush sends both lines before the wait begins.
                    stream.writeBytes(Intrinsics.stringPlus(commandString, "\n"));
                    stream.writeBytes("exit\n");
                    stream.flush();
                    // Blocks the running thread until the shell exits; the result is sent back to
                    // the UI thread with runOnUiThread further down.
                    int exitCode = process.waitFor();
                    if (exitCode != 0) {
                        succeeded = false;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    succeeded = false;
                } finally {
                    // Ends a shell that is still there and closes its pipes.
                    if (process != null) {
                        process.destroy();
                    }
                }
                Activity activity = shell.getHostActivity();
                if (activity != null) {
                    activity.runOnUiThread(new ShellResultTask(succeeded, shell));
                    return;
                }
                return;
            }
            case 3: {
                AppCompatImageView imageView = (AppCompatImageView) this.target;
                Context context = (Context) this.arg;
                // Resolves the theme's homeAsUpIndicator attribute against the given context's
                // theme.
                Drawable navigationIcon = ThemeUtils.resolveDrawable(context, android.R.attr.homeAsUpIndicator);
                imageView.setImageDrawable(navigationIcon);
                String description = context.getResources().getString(R.string.actionbar_button_up_description);
                imageView.setContentDescription(description);
                return;
            }
        }
        
        {
            // Height is capped only when a positive maximum is set: content of 800 with a maximum
            // of 600 gives 600, while a maximum of 0 leaves 800. The offsets are worked out again
            // from the anchor before the popup is updated with them.
            AnchorObserver observer = (AnchorObserver) this.target;
            View anchor = (View) this.arg;
            int maxHeight = observer.owner.getMaxHeight();
            int width = observer.owner.getPopupWidth();
            int height = observer.owner.contentSize.height;
            if (maxHeight > 0 && height > maxHeight) {
                height = maxHeight;
            }
            
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            int leftX = observer.owner.getXOffset(anchor);
            int topY = observer.owner.getYOffset(anchor);
            observer.owner.update(anchor, leftX, topY, width, height);
        }
    }
}
