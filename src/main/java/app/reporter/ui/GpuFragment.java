/*
 * Builds the GPU dump screen. onCreate sets the title-bar theme, onCreateView inflates the layout,
 * wires the init button and the start switch, and sets both from the stored started state, and
 * onViewCreated sets up the action bar title. The switch's listener is a DebugSwitchListener of
 * kind 0, which reads statusText and context from this fragment, so those fields are shared
 * between the two classes.
 */
package app.reporter.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.miui.eldalin.R;

import kotlin.jvm.internal.Intrinsics;
import app.util.AppUtils;

import miuix.slidingwidget.widget.SlidingButton;

/**
 * GPU dump screen. context must be set before onCreateView runs, or onCreateView throws.
 */
public final class GpuFragment extends miuix.appcompat.app.Fragment {
    /**
     * These three views are looked up in onCreateView and stay null when no inflater is passed.
     */
    public Button initButton;
    public SlidingButton startSwitch;
    public TextView statusText;
    /**
     * DebugSwitchListener also reads this on every toggle, so it must stay assigned for as long as
     * the switch is live.
     */
    public Context context;
    public static final int DEFAULT_MODE = 0;

    @Override
    public final void onViewCreated(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        miuix.appcompat.app.ActionBar appCompatActionBar = getActionBar();
        if (appCompatActionBar != null) {
            // The cast assumes the action bar is an ActionBarImpl; any other implementation throws
            // ClassCastException.
            miuix.appcompat.internal.app.widget.ActionBarImpl actionBarImpl = (miuix.appcompat.internal.app.widget.ActionBarImpl) appCompatActionBar;
            String title = actionBarImpl.mContext.getString(R.string.tool_gpu);
            actionBarImpl.mActionView.setTitle(title);
        }
        miuix.appcompat.app.ActionBar appCompatActionBar2 = getActionBar();
        if (appCompatActionBar2 != null) {
            appCompatActionBar2.d();
        }
        miuix.appcompat.app.ActionBar appCompatActionBar3 = getActionBar();
        if (appCompatActionBar3 != null) {
            appCompatActionBar3.e(false);
        }
        miuix.appcompat.app.ActionBar appCompatActionBar4 = getActionBar();
        if (appCompatActionBar4 != null) {
            appCompatActionBar4.f();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view;
        if (layoutInflater == null) {
            view = null;
        } else {
            view = layoutInflater.inflate(R.layout.fragment_gpu, viewGroup, false);
        }
        this.initButton = view == null ? null : (Button) view.findViewById(R.id.bt_gpu_init);
        this.startSwitch = view == null ? null : (SlidingButton) view.findViewById(R.id.bt_gpu_start);
        this.statusText = view != null ? (TextView) view.findViewById(R.id.tv_gpu_start) : null;
        Button button = this.initButton;
        if (button != null) {
            // Clicks on the init button are handled by FragmentClickListener with kind 0.
            button.setOnClickListener(new FragmentClickListener(0, this));
        }
        TextView textView = this.statusText;
        // A null view, or a layout without this id, fails here with NullPointerException before
        // context is checked.
        Intrinsics.checkNotNull(textView);
        textView.setText(AppUtils.getStartedState());
        SlidingButton slidingButton = this.startSwitch;
        Intrinsics.checkNotNull(slidingButton);
        String startedState = AppUtils.getStartedState();
        Context context = this.context;
        if (context != null) {
            // The switch is on unless the stored state equals the start label. For example, the
            // stop label saved by DebugSwitchListener while dumping leaves the switch checked.
            slidingButton.setChecked(!Intrinsics.areEqual(startedState, context.getResources().getString(R.string.gpudump_start)));
            SlidingButton slidingButton2 = this.startSwitch;
            if (slidingButton2 != null) {
                // The listener is attached after setChecked, so restoring the state on a fresh
                // view does not trigger a start or stop.
                slidingButton2.setOnPerformCheckedChangeListener(new DebugSwitchListener(this, 0));
            }
            Intrinsics.checkNotNull(view);
            return view;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mContext");
        throw null;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mDelegate.extraThemeRes = R.style.Theme_Ui_TitleBar_NoMenu;
    }
}
