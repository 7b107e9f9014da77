/*
 * Handles the two debug switches. Kind 0 toggles GPU dumping for a GpuFragment, and any other kind
 * toggles log buffering for a LogFragment. Each path starts or stops the matching helper, then
 * stores a string in the shared preferences. The fragment field is cast to whichever class the
 * kind selects, so a listener built with the wrong kind throws ClassCastException on the first
 * toggle.
 */
package app.reporter.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.miui.eldalin.R;

import kotlin.jvm.internal.Intrinsics;
import tools.GpuDumpHelper;
import tools.LogBufferHelper;
import app.util.AppUtils;

public final class DebugSwitchListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * 0 selects the GPU handler; every other value selects the log handler.
     */
    public final int kind;
    public final miuix.appcompat.app.Fragment fragment;

    public DebugSwitchListener(miuix.appcompat.app.Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /**
     * Starts or stops the log buffer helper and saves "0" under the fragment's prefKey when
     * switched on, or "1" when switched off. If the preferences object or its editor is null, the
     * save is skipped silently, but the helper has already been started or stopped.
     */
    private void onLogSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor;
        LogFragment logFragment = (LogFragment) this.fragment;
        int mode = LogFragment.DEFAULT_MODE;
        Intrinsics.checkNotNullParameter(logFragment, "this$0");
        String key = logFragment.prefKey;
        if (isChecked) {
            LogBufferHelper.INSTANCE.getClass();
            LogBufferHelper.start();
            // Only the first platform value also sets a vendor property through a shell command.
            // The second value only runs init, and any other platform gets neither step.
            if (LogBufferHelper.platform.equals("qcom")) {
                LogBufferHelper.init();
                LogBufferHelper.execute(AppUtils.runShell(new String[]{"setprop vendor.qc2.log.buffers 0x33"}));
            } else if (LogBufferHelper.platform.equals("mtk")) {
                LogBufferHelper.init();
            }
            SharedPreferences preferences = AppUtils.preferences;
            if (preferences == null) {
                return;
            }
            SharedPreferences.Editor edit = preferences.edit();
            if (edit == null) {
                return;
            }
            editor = edit.putString(key, "0");
        } else {
            LogBufferHelper.INSTANCE.getClass();
            LogBufferHelper.stop();
            SharedPreferences preferences = AppUtils.preferences;
            if (preferences == null) {
                return;
            }
            SharedPreferences.Editor edit = preferences.edit();
            if (edit == null) {
                return;
            }
            editor = edit.putString(key, "1");
        }
        if (editor == null) {
            return;
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * Starts or stops GPU dumping and sets the status text to the label for the next action: the
     * stop label while running, the start label while stopped. It then saves that same label under
     * isStarted. statusText must be non-null and context must be assigned, or the Kotlin checks
     * throw.
     */
    private void onGpuSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        String state;
        GpuFragment gpuFragment = (GpuFragment) this.fragment;
        int mode = GpuFragment.DEFAULT_MODE;
        Intrinsics.checkNotNullParameter(gpuFragment, "this$0");
        Object saveResult = null;
        String key = "isStarted";
        if (isChecked) {
            GpuDumpHelper.INSTANCE.getClass();
            GpuDumpHelper.start(AppUtils.runShell(new String[]{"setprop vendor.debug.gpud.fwrite.enable '1'"}));
            Log.i(GpuDumpHelper.TAG, "delete files success /sdcard/MIUI/ui_reporter/");
            TextView textView = gpuFragment.statusText;
            Intrinsics.checkNotNull(textView);
            Context context = gpuFragment.context;
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            textView.setText(context.getResources().getString(R.string.gpudump_stop));
            Context context2 = gpuFragment.context;
            if (context2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            // The stored value is the displayed, localized label itself, not a boolean flag.
            state = context2.getResources().getString(R.string.gpudump_stop);
            Intrinsics.checkNotNullExpressionValue(state, "mContext.resources.getSt\u2026ng(R.string.gpudump_stop)");
        } else {
            GpuDumpHelper.INSTANCE.getClass();
            GpuDumpHelper.stop();
            TextView textView = gpuFragment.statusText;
            Intrinsics.checkNotNull(textView);
            Context context = gpuFragment.context;
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            textView.setText(context.getResources().getString(R.string.gpudump_start));
            Context context2 = gpuFragment.context;
            if (context2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            state = context2.getResources().getString(R.string.gpudump_start);
            Intrinsics.checkNotNullExpressionValue(state, "mContext.resources.getSt\u2026g(R.string.gpudump_start)");
        }
        // Unlike the log path, a null preferences object or editor leaves saveResult null, so the
        // check below throws NullPointerException after the helper has already changed state.
        SharedPreferences preferences = AppUtils.preferences;
        if (preferences != null) {
            SharedPreferences.Editor edit = preferences.edit();
            if (edit != null) {
                SharedPreferences.Editor editor = edit.putString(key, state);
                if (editor != null) {
                    editor.apply();
                    saveResult = Boolean.TRUE;
                }
            }
        }
        // The state must have been stored; fails otherwise
        Intrinsics.checkNotNull(saveResult);
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (this.kind) {
            case 0:
                onGpuSwitchChanged(buttonView, isChecked);
                return;
            default:
                onLogSwitchChanged(buttonView, isChecked);
                return;
        }
    }
}
