/*
 * Shows a full-screen menu above a floating ball, slides its panel in and out with Folme, and
 * passes menu taps to a SidebarActionListener. The constructor inflates the layout and builds
 * full-screen window params; show adds the root view to the window manager, and hide removes it
 * once the slide-out animation completes. The shown flag pairs these calls, so a repeated show or
 * hide does nothing.
 */
package app.sidebar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.databinding.ViewDataBinding;

import databinding.SidebarOperationLayoutBinding;

import com.miui.eldalin.R;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Reflection;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;

public final class SidebarWindow implements View.OnClickListener {
    public static String TAG = Reflection.getOrCreateKotlinClass(SidebarWindow.class).getSimpleName();

    public final WindowManager windowManager;
    public ActionWindow.ActionParams mSidebarParams;
    public SidebarOperationLayoutBinding binding;
    /**
     * show and hide flip this with compare-and-set, so only the first of several calls in a row
     * does any work.
     */
    public AtomicBoolean shown = new AtomicBoolean(false);
    public SidebarActionListener callback;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Panel x when fully off screen to the left, the negation of sidebarWidth; both are set in
     * show.
     */
    public int hiddenOffsetX;
    public int sidebarWidth;

    public boolean attached = true;

    public SidebarWindow(Context ctx, WindowManager.LayoutParams lp, WindowManager wm,
                         SidebarActionListener callback) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        SidebarOperationLayoutBinding binding = (SidebarOperationLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.sidebar_operation_layout, null);
        this.binding = binding;

        this.windowManager = wm;
        this.callback = callback;

        Looper looper = Looper.myLooper();
        Handler handler = new Handler(looper);

        // The background layout and each menu item all route taps to onClick.
        binding.rootLayout.setOnClickListener(this);
        binding.firstMenuItem.setOnClickListener(this);
        binding.secondMenuItem.setOnClickListener(this);
        binding.thirdMenuItem.setOnClickListener(this);
        binding.fourthMenuItem.setOnClickListener(this);
        binding.fifthMenuItem.setOnClickListener(this);
        binding.sixthMenuItem.setOnClickListener(this);

        // Copies lp instead of changing it, then sets width and height to -1 (MATCH_PARENT) so the
        // menu window covers the whole screen.
        WindowManager.LayoutParams copy = new WindowManager.LayoutParams();
        copy.copyFrom(lp);
        copy.setTitle("reporter_operation_window");
        copy.width = -1;
        copy.height = -1;
        this.layoutParams = copy;
    }

    /** Adds the full-screen menu for the floating ball of params and slides its panel in. */
    public final void show(ActionWindow.ActionParams params) {
        // A second show before hide returns here, so the root view is not added twice.
        if (!shown.compareAndSet(false, true)) {
            return;
        }
        mSidebarParams = params;
        // Taken from layout params because getWidth is 0 before the view is attached; with a 300
        // px panel, hiddenOffsetX is -300 and the panel slides from -300 to 0 while fading in.
        sidebarWidth = binding.menuPanel.getLayoutParams().width;
        hiddenOffsetX = -sidebarWidth;
        windowManager.addView(binding.rootLayout, layoutParams);
        Folme.useAt(binding.menuPanel).state()
                .setTo(ViewProperty.X, hiddenOffsetX, ViewProperty.ALPHA, 0f)
                .to(ViewProperty.X, 0, ViewProperty.ALPHA, 1f);
    }

    public final void hide() {
        AtomicBoolean shownFlag = this.shown;
        if (!shownFlag.compareAndSet(true, false)) {
            return;
        }

        // A left-side ball sends the panel back to the offset saved in show; otherwise it moves
        // left by its current measured width.
        int sidebarOffscreenX = mSidebarParams.actionWindow.onLeft ? hiddenOffsetX : -(binding.menuPanel.getWidth());
        AnimConfig animationConfig = new AnimConfig();
        animationConfig.setEase(21, new float[0]);
        animationConfig.addListeners(new TransitionListener() {
            public void onComplete(Object toTag) {
                // The view is removed only after the slide-out finishes, so the animation stays
                // visible.
                windowManager.removeView(binding.rootLayout);
            }
        });
        Folme.useAt(binding.menuPanel).state()
                .add(ViewProperty.X, sidebarOffscreenX)
                .add(ViewProperty.ALPHA, 0f)
                .to(new AnimConfig[]{animationConfig});
    }

    @Override
    public void onClick(View view) {
        // Every click hides the menu first, even one whose id maps to no action.
        hide();
        Integer id = view == null ? null : view.getId();

        SidebarAction action;

        // The background layout maps to HIDE; an unknown id returns without calling the callback.
        if (id != null && id == R.id.sidebar_operation_layout) {
            action = SidebarAction.HIDE;
        } else if (id != null && id == R.id.main_menu_screenCapture) {
            action = SidebarAction.CAPTURE;
        } else if (id != null && id == R.id.main_menu_videoRecord) {
            action = SidebarAction.RECORD;
        } else if (id != null && id == R.id.main_menu_history) {
            action = SidebarAction.HISTORY;
        } else if (id != null && id == R.id.main_menu_tool) {
            action = SidebarAction.TOOLS;
        } else if (id != null && id == R.id.main_menu_exit) {
            action = SidebarAction.EXIT;
        } else {
            return;
        }

        callback.onAction(action);
    }

    public interface SidebarActionListener {
        void onAction(SidebarAction action);
    }

    public enum SidebarAction {
        HIDE, CAPTURE, RECORD, HISTORY, TOOLS, EXIT
    }
}
