/*
 * Builds its layout in code: a vertical LinearLayout with an EditText for the command and a Button
 * labelled action_shell. A click reads and trims the text at that moment and queues a UiTask on
 * the single-thread executor, so commands run one at a time, in click order, off the UI thread.
 * onViewCreated titles the action bar with the same string.
 */
package tools;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.miui.eldalin.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import eldalin.UiTask;

/**
 * Shell screen (the tools' shell entry): a typed command runs through su on the executor
 * (eldalin.UiTask kind 2), and ShellResultTask shows on the UI thread whether it succeeded.
 * hostActivity must be set before the command runs, or no result is shown.
 */
public final class ShellFragment extends miuix.appcompat.app.Fragment {
    public static final int FLAG = 0;
    /**
     * Static, so commands from every ShellFragment instance share one queue and never run in
     * parallel.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * ShellResultTask reads this field through getHostActivity when it runs, not when it is
     * created.
     */
    public Activity hostActivity;
    public EditText commandText;
    public Button runButton;

    public final Activity getHostActivity() {
        return hostActivity;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        commandText = new EditText(inflater.getContext());
        runButton = new Button(inflater.getContext());
        runButton.setText(R.string.action_shell);
        runButton.setOnClickListener(v -> {
            // Trimming first turns whitespace-only input such as "  " into "", which is then
            // skipped.
            String command = commandText.getText().toString().trim();
            // An empty command is not run.
            if (command.length() != 0) {
                executor.execute(new UiTask(2, this, command));
            }
        });
        layout.addView(commandText);
        layout.addView(runButton);
        return layout;
    }

    @Override
    public final void onViewCreated(View view) {
        miuix.appcompat.app.ActionBar actionBar = getActionBar();
        // The cast below assumes the action bar is the ActionBarImpl class; another ActionBar type
        // would throw ClassCastException.
        if (actionBar != null) {
            ((miuix.appcompat.internal.app.widget.ActionBarImpl) actionBar).mActionView.setTitle(getActivity().getString(R.string.action_shell));
        }
    }
}
